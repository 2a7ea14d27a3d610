package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's QueryPurchasesParams: the kind of purchases asked about (a BillingClient.ProductType).
 */
public class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * build() here accepts an unset product type, where Play Billing's throws.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
