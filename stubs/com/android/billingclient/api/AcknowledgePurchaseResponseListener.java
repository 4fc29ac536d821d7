// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (no Play Store here): answer to an acknowledge.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
