package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's AcknowledgePurchaseParams: the purchase to acknowledge.
 */
public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the library, build accepts a missing token.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
