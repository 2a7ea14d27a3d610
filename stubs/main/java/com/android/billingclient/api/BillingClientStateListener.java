package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingClientStateListener: the answers to a connection.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
