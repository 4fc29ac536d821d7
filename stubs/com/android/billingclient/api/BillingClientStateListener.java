// Stand-in for Google Play Billing's BillingClientStateListener (no Play Store here): told when the connection is set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
