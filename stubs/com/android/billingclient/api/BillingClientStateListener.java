// STAND-IN for com.android.billingclient.api.BillingClientStateListener (Google Play Billing
// Library), which no registry here serves.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
