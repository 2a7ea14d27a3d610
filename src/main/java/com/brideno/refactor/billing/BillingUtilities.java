/*
 * Turns the app's products into the product list the store's details query takes.
 */
package com.brideno.refactor.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.brideno.core.Product;

import java.util.ArrayList;
import java.util.List;

public class BillingUtilities {

    // the app's products as the store knows them: a subscription or a one-time product
    public static List<QueryProductDetailsParams.Product> getProducts() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // One entry per product in BillingHandler's map, in the map's order; an empty map gives an
        // empty list.
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product.getProductId())
                    .setProductType(product.isSubscription() ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                    .build());
        }
        return products;
    }
}
