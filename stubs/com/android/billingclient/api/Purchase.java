// STAND-IN for com.android.billingclient.api.Purchase (Google Play Billing Library), which no
// registry here serves. Only a test's own call (BillingClient.testHookAddPurchase) makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    private final String productType;
    private final String productId;
    private final int purchaseState;

    Purchase(String productType, String productId, int purchaseState) {
        this.productType = productType;
        this.productId = productId;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    String getProductType() {
        return productType;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
