// STAND-IN for com.android.billingclient.api.BillingResult (Google Play Billing Library), which no
// registry here serves. The outcome of a billing call: a BillingClient.BillingResponseCode value.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
