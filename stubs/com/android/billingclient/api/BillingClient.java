// STAND-IN for com.android.billingclient.api.BillingClient (Google Play Billing Library), which no
// registry here serves. It connects and answers unpaid: no purchases, and a purchase flow ends
// with nothing bought (USER_CANCELED, no purchases), as when the buyer backs out of Google Play's
// sheet. Only a test's own call, testHookAddPurchase, adds a purchase: from then on queries list
// it and a purchase flow for that product reports it (OK). Nothing in the app calls the hooks.
// Results reach the listeners on the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** What the buyer owns; only the test hooks change it. */
    private static final List<Purchase> OWNED = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(
                new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    /** The purchases of the given product type that the buyer owns. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                if (purchase.productType.equals(params.getProductType())) {
                    found.add(purchase);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK), found));
    }

    /** Details of each product asked for (no store listing here: the id only). */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId()));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * Starts buying the first product of the params. The returned result says whether the flow
     * started; how it ended goes to the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().productId;
        Purchase bought = null;
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                if (purchase.productId.equals(productId)) {
                    bought = purchase;
                }
            }
        }
        if (bought != null) {
            List<Purchase> purchases = Collections.singletonList(bought);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK), purchases));
        } else {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    /** TEST HOOK ONLY (never called by the app): the buyer now owns this product, purchased. */
    public static void testHookAddPurchase(String productType, String productId) {
        synchronized (OWNED) {
            OWNED.add(new Purchase(productType, productId, Purchase.PurchaseState.PURCHASED));
        }
    }

    /** TEST HOOK ONLY (never called by the app): the buyer owns nothing again. */
    public static void testHookClearPurchases() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }
}
