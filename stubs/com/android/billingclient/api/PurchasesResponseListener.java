// Stand-in for Google Play Billing's PurchasesResponseListener (no Play Store here): answer to a held-purchase query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
