// STAND-IN for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing
// Library), which no registry here serves. Told how a purchase flow ended; purchases is null when
// nothing was bought.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
