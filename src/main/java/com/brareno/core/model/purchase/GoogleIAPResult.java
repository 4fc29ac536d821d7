package com.brareno.core.model.purchase;

/**
 * Server answer for one verified Google Play receipt.
 */
public class GoogleIAPResult {

    /** true when the receipt was verified. */
    private boolean result;
    /** true when this purchase was already registered (the item was already given). */
    private boolean isEffected;
    private String payId;
    private String productId;
    private String orderId;
    /** "inapp" or "subs". */
    private String productType;
    private String userPayload;
    private String purchaseToken;
    private String googlePurchaseToken;
    private long time;
    private String subs_auto_renewing_yn;
    private String subs_start_datetime;
    private String subs_expire_datetime;

    public boolean getResult() {
        return result;
    }

    public boolean getIsEffected() {
        return isEffected;
    }

    public String getPayId() {
        return payId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductType() {
        return productType;
    }

    public String getUserPayload() {
        return userPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }

    public long getTime() {
        return time;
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
