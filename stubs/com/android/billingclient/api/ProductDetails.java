// STAND-IN for com.android.billingclient.api.ProductDetails (Google Play Billing Library), which
// no registry here serves. Without Google Play there is no store listing: the details hold only
// the product id asked for, no title or price; the app asks only for subscriptions, and each has
// one offer (its base plan) whose token names the product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {

    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    /**
     * Never null here; the library gives null for products that are not subscriptions.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return Collections.singletonList(new SubscriptionOfferDetails(productId));
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
