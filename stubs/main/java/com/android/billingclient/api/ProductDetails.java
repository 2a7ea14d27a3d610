package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's ProductDetails (a product the store sells), built from JSON
 * so that a test can hand in its own: {"productId", "oneTimePurchaseOfferDetails": {"formattedPrice"},
 * "subscriptionOfferDetails": [{"offerToken", "pricingPhases": [{"priceAmountMicros",
 * "formattedPrice"}]}]}. The offers are null when the JSON has none, as for a one-time product.
 */
public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /**
     * Only these fields are read; the library's ProductDetails also gives a title, description,
     * name and product type.
     */
    public ProductDetails(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        productId = data.getString("productId");
        JSONObject oneTime = data.optJSONObject("oneTimePurchaseOfferDetails");
        oneTimePurchaseOfferDetails = oneTime == null ? null : new OneTimePurchaseOfferDetails(oneTime.getString("formattedPrice"));
        JSONArray offers = data.optJSONArray("subscriptionOfferDetails");
        subscriptionOfferDetails = offers == null ? null : new ArrayList<>();
        for (int i = 0; offers != null && i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            JSONArray phases = offer.getJSONArray("pricingPhases");
            List<PricingPhase> phaseList = new ArrayList<>();
            for (int j = 0; j < phases.length(); j++) {
                JSONObject phase = phases.getJSONObject(j);
                phaseList.add(new PricingPhase(phase.getLong("priceAmountMicros"), phase.getString("formattedPrice")));
            }
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(offer.getString("offerToken"), new PricingPhases(phaseList)));
        }
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    /**
     * Only the formatted price is kept; the library's offer also gives the price in micros and its
     * currency code.
     */
    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * The library's phase also gives a currency code, billing period and recurrence mode; this one
     * holds only the amount and its text.
     */
    public static final class PricingPhase {
        private final long priceAmountMicros;
        private final String formattedPrice;

        PricingPhase(long priceAmountMicros, String formattedPrice) {
            this.priceAmountMicros = priceAmountMicros;
            this.formattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
