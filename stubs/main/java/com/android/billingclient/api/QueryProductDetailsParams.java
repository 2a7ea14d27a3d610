package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's QueryProductDetailsParams: the products asked about.
 */
public class QueryProductDetailsParams {
    private List<Product> productList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            params.productList = productList;
            return this;
        }

        /**
         * Unlike the library, build accepts an empty list or products of mixed types.
         */
        public QueryProductDetailsParams build() {
            return params;
        }
    }

    // a product id and its BillingClient.ProductType
    public static final class Product {
        private String productId;
        private String productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                product.productType = productType;
                return this;
            }

            /**
             * Unlike the library, build accepts a missing id or type.
             */
            public Product build() {
                return product;
            }
        }
    }
}
