package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's Purchase, built from JSON so that a test can hand in its own
 * (the store here sells nothing): {"productIds": [...], "purchaseState" (a PurchaseState code),
 * "quantity" (1 when absent), "acknowledged", "purchaseToken"}.
 */
public class Purchase {
    private final String originalJson;
    private final JSONObject data;

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    /**
     * The signature is ignored, and there is no getSignature here, unlike the library's Purchase.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        data = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        // Only productIds is read; the library falls back to a single productId key when the array
        // is absent.
        JSONArray ids = data.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public int getQuantity() {
        return data.optInt("quantity", 1);
    }

    public boolean isAcknowledged() {
        return data.optBoolean("acknowledged");
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
