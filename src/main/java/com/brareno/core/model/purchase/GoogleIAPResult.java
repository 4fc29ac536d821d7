package com.brareno.core.model.purchase;

/**
 * Server answer for one verified Google Play receipt (pay id, purchase token and subscription dates in IAPResult).
 */
public class GoogleIAPResult extends IAPResult {

    /** true when the receipt was verified. */
    private boolean result;
    /** true when this purchase was already registered (the item was already given). */
    private boolean isEffected;
    private String productId;
    private String orderId;
    /** "inapp" or "subs". */
    private String productType;
    private String userPayload;
    private String googlePurchaseToken;
    private long time;

    public boolean getResult() {
        return result;
    }

    public boolean getIsEffected() {
        return isEffected;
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

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }

    public long getTime() {
        return time;
    }
}
