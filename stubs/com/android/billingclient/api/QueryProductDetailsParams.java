// STAND-IN for com.android.billingclient.api.QueryProductDetailsParams (Google Play Billing
// Library), which no registry here serves: the products whose details are asked for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the product ids a details query asks for, copying the list when set. Build here accepts
 * an empty list, which the library rejects.
 */
public final class QueryProductDetailsParams {

    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    List<Product> getProductList() {
        return productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> productList = new ArrayList<>();

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            this.productList = new ArrayList<>(productList);
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productList);
        }
    }

    public static final class Product {
        private final String productId;

        private Product(Builder builder) {
            productId = builder.productId;
        }

        String getProductId() {
            return productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;

            private Builder() {
            }

            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            /** The stand-in's products are all subscriptions, so the type is not kept. */
            public Builder setProductType(String productType) {
                return this;
            }

            /**
             * Builds even with no id set, unlike the library, whose Product builder requires both
             * an id and a type.
             */
            public Product build() {
                return new Product(this);
            }
        }
    }
}
