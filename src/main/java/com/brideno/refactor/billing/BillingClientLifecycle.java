/*
 * Wraps one Google Play BillingClient: init builds it with the purchases listener and keeps the
 * state listener, startConnection connects it, and the other methods send queries, purchase flows,
 * acknowledgements and consumes through it. Answers come back asynchronously on the listeners
 * passed in. init must run first, since every method but disConnection uses the client without a
 * null check.
 */
package com.brideno.refactor.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brideno.core.Utilities;

import java.util.List;

/**
 * The app's store connection (Google Play Billing's client), for BillingHandler.
 */
public class BillingClientLifecycle {
    private BillingClient billingClient;
    private BillingClientStateListener stateListener;

    // purchase flows end at the purchases listener; the state listener hears of a connection lost
    // during the purchase query, whose answer comes here
    public void init(Activity activity, PurchasesUpdatedListener purchasesUpdatedListener,
                     BillingClientStateListener stateListener) {
        this.stateListener = stateListener;
        // The billing library requires pending purchases to be enabled before the client can be
        // built.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Connection is asynchronous: the listener hears when setup ends, and the queries below
        // need it to have succeeded.
        billingClient.startConnection(listener);
    }

    // the activity may end before its products arrived and the client was made
    public void disConnection() {
        if (billingClient != null) billingClient.endConnection();
    }

    public void queryProductDetailsAsync(List<QueryProductDetailsParams.Product> products,
                                         ProductDetailsResponseListener listener) {
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    // the customer's store purchases, one-time and subscriptions: each purchased one is recorded
    public void queryPurchaseInApp() {
        // Two queries run at once; their answers come back separately, in either order.
        for (String type : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                    (billingResult, purchases) -> {
                        // A lost connection goes to the stored state listener and its list is
                        // ignored; other errors fall through to the loop with whatever list came
                        // back.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            stateListener.onBillingServiceDisconnected();
                            return;
                        }
                        for (Purchase purchase : purchases) {
                            // Pending purchases are skipped until they complete.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                Utilities.recordPurchasedProduct(purchase);
                            }
                        }
                    });
        }
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The result only tells whether the flow opened; how the purchase ends comes to the
        // purchases listener.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("BRIDENO", "purchase flow not launched: " + result.getResponseCode());
        }
    }

    public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        // Acknowledged by purchase token; the listener hears the result later.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(), listener);
    }

    public void consumeAsync(Purchase purchase, ConsumeResponseListener listener) {
        // Consuming lets a one-time product be bought again.
        billingClient.consumeAsync(ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(), listener);
    }
}
