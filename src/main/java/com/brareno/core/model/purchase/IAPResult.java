/*
 * Read-only holder of one store purchase result; it has no setters, so JSON mapping fills its
 * fields by name and callers read them through getters.
 */
package com.brareno.core.model.purchase;

/**
 * One store purchase result, as the ONE store verification reads it; GoogleIAPResult adds the Google fields.
 */
public class IAPResult {

    private String payId;
    private String developerPayload;
    private String purchaseToken;
    /**
     * These fields keep their snake-case names, so they match JSON keys of the same spelling
     * without renaming.
     */
    private String subs_auto_renewing_yn;
    private String subs_start_datetime;
    private String subs_expire_datetime;

    public String getPayId() {
        return payId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSubs_auto_renewing_yn() {
        return subs_auto_renewing_yn;
    }

    public String getSubs_start_datetime() {
        return subs_start_datetime;
    }

    public String getSubs_expire_datetime() {
        return subs_expire_datetime;
    }
}
