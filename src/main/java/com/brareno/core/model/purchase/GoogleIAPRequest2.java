package com.brareno.core.model.purchase;

/**
 * Server answer to a Google Play purchase request: the payload and pay id issued for it.
 */
public class GoogleIAPRequest2 {

    private String payId;
    private String developerPayload;
    private String obfuscatedAccountId;
    /** "SUBSCRIPTION" for a subscription product. */
    private String useType;

    public String getPayId() {
        return payId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getUseType() {
        return useType;
    }
}
