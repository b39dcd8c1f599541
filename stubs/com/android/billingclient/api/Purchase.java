// STAND-IN for com.android.billingclient.api.Purchase (Google Play Billing Library), which no
// registry here serves. Only a test's own call (BillingClient.testHookAddPurchase) makes one.
package com.android.billingclient.api;

public final class Purchase {

    final String productType;
    final String productId;
    private final int purchaseState;

    Purchase(String productType, String productId, int purchaseState) {
        this.productType = productType;
        this.productId = productId;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static final class PurchaseState {
        /**
         * Only PURCHASED; the library also defines PENDING and UNSPECIFIED_STATE.
         */
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
