package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ConsumeParams: the purchase to consume.
 */
public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the library, build accepts a missing token.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
