// Stand-in for Google Play Billing's ProductDetails (no Play Store here): the product a query asked for, named by its id.
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** No store listing here: the name is the product id. */
    public String getName() {
        return productId;
    }

    /** No store listing here: no description. */
    public String getDescription() {
        return "";
    }
}
