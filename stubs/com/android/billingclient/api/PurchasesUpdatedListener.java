// Stand-in for Google Play Billing's PurchasesUpdatedListener (no Play Store here): the end of a billing flow
// (purchases is null unless the flow was paid).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
