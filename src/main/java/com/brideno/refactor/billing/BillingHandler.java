/*
 * Connects to the Play Billing client through a single shared handler, loads product details into
 * the app's product map and drives purchases for those products. startConnect or a retry leads to
 * onBillingSetupFinished, which queries product details and existing in-app purchases.
 * onProductDetailsResponse then fills in each Product and fires a one-shot callback.
 * launchPurchaseFlow opens the billing sheet, and onPurchasesUpdated settles the pending React
 * Native promise, then acknowledges or consumes each purchase. querySkuDetailState tracks the
 * details query: 0 before any query, 2 while it runs, 1 after success and 3 after failure.
 */
package com.brideno.refactor.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.KajabiLoginFragment;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.RNKajabiSignUpScreen;
import com.brideno.react.RNUtilities;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingHandler implements BillingClientStateListener, PurchasesUpdatedListener,
        ProductDetailsResponseListener {
    /**
     * Cap on automatic reconnects after a disconnect; startConnect resets the count, so the cap
     * applies to each explicit connect.
     */
    private static final int maxRetryConnectBilling = 20;
    /**
     * Read through getQuerySkuDetailState; 2 is set by queryProductDetails, and 1 or 3 by
     * onProductDetailsResponse.
     */
    private final AtomicInteger querySkuDetailState;

    private final AtomicInteger countRetryConnectBilling;
    private final BillingClientLifecycle billingClientLifecycle;

    private static BillingHandler INSTANCE = null;
    private Map<String, Product> vidAppProducts = new HashMap<>();
    private CompletedQuerySkuDetailCallback completedQuerySkuDetailCallback;

    /**
     * Boxed, so it stays null until set; it only changes when the marketing-communication feature
     * is on.
     */
    private Boolean opt_in;

    private BillingHandler() {
        querySkuDetailState = new AtomicInteger(0);
        countRetryConnectBilling = new AtomicInteger(0);
        this.billingClientLifecycle = new BillingClientLifecycle();
    }

    public void setCompletedQuerySkuDetailCallback(CompletedQuerySkuDetailCallback completedQuerySkuDetailCallback) {
        this.completedQuerySkuDetailCallback = completedQuerySkuDetailCallback;
    }

    public int getQuerySkuDetailState() {
        return querySkuDetailState.get();
    }

    public static BillingHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BillingHandler();
        }
        return INSTANCE;
    }

    /**
     * Returns the live map, not a copy, so callers see later detail updates and clearProducts.
     */
    public Map<String, Product> getVidAppProducts() {
        if (vidAppProducts == null) return Collections.emptyMap();
        return vidAppProducts;
    }

    public boolean hasProducts() {
        return vidAppProducts != null && vidAppProducts.size() > 0;
    }

    public void clearProducts() {
        if (vidAppProducts != null) {
            vidAppProducts.clear();
        }
    }

    /**
     * A null argument is ignored and the old map is kept; otherwise the caller's map is stored by
     * reference and mutated later.
     */
    public void setVidAppProducts(final Map<String, Product> products) {
        if (products == null) return;
        this.vidAppProducts = products;
    }

    /**
     * Resetting the retry counter gives a fresh connect the full 20 reconnect attempts.
     */
    public void startConnect() {
        countRetryConnectBilling.set(0);
        billingClientLifecycle.startConnection(this);
    }

    public void disconnect() {
        billingClientLifecycle.disConnection();
    }

    public void init(Activity activity) {
        billingClientLifecycle.init(activity, this, this);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Non-OK setup results do nothing here and do not retry; only a disconnect callback
        // triggers reconnection.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            countRetryConnectBilling.set(0);
            // The BillingClient is ready.
            queryProductDetails();
            // Errors from the rental status update are swallowed so the purchase query below still
            // runs.
            try {
                LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            billingClientLifecycle.queryPurchaseInApp();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Retry the connection up to maxRetryConnectBilling times.
        if (billingClientLifecycle != null) {
            // The counter is incremented before the check, so counts 1 through 20 reconnect and
            // the 21st disconnect stops; that is 20 retries in all.
            if (countRetryConnectBilling.incrementAndGet() > maxRetryConnectBilling) return;
            billingClientLifecycle.startConnection(this);
        }
    }

    /**
     * This method call when user make a purchase in Google Play App
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // If the purchase succeeded, the pending promise is resolved and the method returns early.
        // Any error code, or OK with a null list, falls through to the rejection code at the end.
        if (billingResult == null) {
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d("BillingLifecycle", "onPurchasesUpdated: " + responseCode + " " + debugMessage);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (list == null) {
                Log.d("BillingLifecycle", "onPurchasesUpdated: null purchase list");
                Log.i("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
            } else {
                // The promise is resolved once and cleared so a later callback cannot settle it a
                // second time.
                if (NativeComponent.promiseBilling != null) {
                    NativeComponent.promiseBilling.resolve(null);
                    NativeComponent.promiseBilling = null;
                    RNUtilities.closeAllScreensRelateUserAccountForRN();
                }
                Log.e("BRIDENO", "Success!");
                // After a successful purchase, when the data source matches and login needs a
                // password, a login screen opens: the React Native one if the migration feature is
                // on, otherwise the native fragment.
                if (LVATabUtilities.getDataSource().equals("Kajabi")
                        && LoginConfig.passwordRequiredForLogin()) {
                    if (ConditionUsingFeature.isRNMigrationContentScreens()) {
                        FullScreenNavigator.open(RNKajabiSignUpScreen.newInstance(),
                                "login");
                    } else {
                        KajabiLoginFragment fragment = KajabiLoginFragment.newInstance();
                        FullScreenNavigator.open(fragment, "login");
                    }
                }
                // Every PURCHASED purchase is recorded. Single-quantity purchases are then
                // acknowledged if not yet acknowledged. Any other quantity is consumed whatever
                // its state, so it can be bought again.
                for(Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Utilities.recordPurchasedProduct(purchase);
                    }
                    if (purchase.getQuantity() == 1) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                // Acknowledge purchase
                                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                        // The acknowledge result is read but not acted on.
                                        int responseCode = billingResult.getResponseCode();
                                    }
                                };
                                billingClientLifecycle.acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
                            }
                        }
                    } else {
                        // Consume a purchase
                        ConsumeResponseListener listener = ((billingResult1, purchaseToken) -> {
                            // The consume result is read but not acted on.
                            int responseCode1 = billingResult1.getResponseCode();
                        });
                        billingClientLifecycle.consumeAsync(purchase, listener);
                    }
                }
                Utilities.returnToAppAfterPurchaseComplete();
                return;
            }
        } else {
            // Handle any other error codes.
            switch (responseCode) {
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.i("BillingLifecycle", "onPurchasesUpdated: The user already owns this item");
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.e("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the" +
                            " Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    break;
                default:
                    // These response codes are not expected.
                    // -1 - SERVICE_DISCONNECTED
                    // 2 - SERVICE_UNAVAILABLE
                    // 3 - BILLING_UNAVAILABLE
                    // 4 - ITEM_UNAVAILABLE
                    // 6 - ERROR
            }
        }

        // Reached on every failure path, including OK with a null purchase list, so a waiting
        // caller is always rejected rather than left pending.
        if (NativeComponent.promiseBilling != null) {
            NativeComponent.promiseBilling.reject(new IllegalArgumentException());
            NativeComponent.promiseBilling = null;
        }

        Log.e("BRIDENO", "Purchase failed (" + responseCode + ") with message - " + debugMessage);
        if (list != null) {
            for (Purchase purchase : list)
                Log.d("BillingLifecycle", "onPurchasesUpdated: " + purchase.getOriginalJson());
        }
    }

    public void queryProductDetails() {
        // The state is set before the async call, so callers polling getQuerySkuDetailState see 2
        // until the response arrives.
        querySkuDetailState.set(2);
        // start querying product details
        billingClientLifecycle.queryProductDetailsAsync(BillingUtilities.getProducts(), this);
    }

    /**
     * Matches details to products by map key, so a product keyed under something other than its
     * Play product ID never gets details here.
     */
    private void setupSkuDetailsForProduct(final List<ProductDetails> skuDetailsList) {
        Log.d("BillingLifecycle", "setupSkuDetailsForProduct: ========");
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
            for (ProductDetails productDetails : skuDetailsList) {
                Log.d("BillingLifecycle", "setupSkuDetailsForProduct: " + productDetails.toString());
                Product atvProduct = vidAppProducts.get(productDetails.getProductId());
                if (atvProduct != null) {
                    atvProduct.setProductDetails(productDetails);
                    atvProduct.setReadyForSale("yes");
                }
            }
        }
        // Any product left without details is marked not for sale. A product that got details in
        // an earlier query keeps them and stays "yes".
        Collection<Product> sortedProducts = vidAppProducts.values();
        for (Product product : sortedProducts) {
            if (product.getProductDetails() == null) {
                product.setReadyForSale("no");
            }
        }

        // callback to announce we can make the purchases now.
        if (completedQuerySkuDetailCallback != null) {
            completedQuerySkuDetailCallback.onCompletedQuerySkuDetail();
            completedQuerySkuDetailCallback = null;
        }
    }

    /**
     * Looks up the map key first, then falls back to the first product whose own ID matches. An
     * unknown ID launches nothing.
     */
    public void launchPurchaseFlow(String productID) {
        Log.e("BRIDENO", "launchPurchaseFlow - " + productID);
        Product sku = vidAppProducts.get(productID);
        if (sku == null) {
            // Not found by key: look for the first product whose own ID matches.
            Collection<Product> products = vidAppProducts.values();
            for (Product product : products) {
                if (product.getProductId().equals(productID)) {
                    launchPurchaseFlowProduct(product);
                    break;
                }
            }
        } else {
            launchPurchaseFlowProduct(sku);
        }

    }

    private void launchPurchaseFlowProduct(Product product) {
        // A subscription without loaded details launches nothing. An empty offer token leaves the
        // offer unset on the builder.
        if (product.getProductType().equals("subscription")) {
            ProductDetails ofd = product.getProductDetails();
            if (ofd != null) {
                BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder =
                        BillingFlowParams.ProductDetailsParams.newBuilder();
                productParamsBuilder.setProductDetails(ofd);
                String offerToken = leastPricedOfferToken(ofd.getSubscriptionOfferDetails());
                if (!TextUtils.isEmpty(offerToken)) {
                    productParamsBuilder.setOfferToken(offerToken);
                }
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(productParamsBuilder.build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                billingClientLifecycle.launchBillingFlow(LVATabUtilities.mainActivity, billingFlowParams);
            }
        } else {
            // Non-subscription purchases use the product named by
            // LVATabUtilities.productBeingPurchased, not the argument. Email-capture products and
            // products without details launch nothing.
            Product productBeingPurchased = vidAppProducts.get(LVATabUtilities.productBeingPurchased);
            boolean isEmailCapture = false;
            if (productBeingPurchased != null &&
                    productBeingPurchased.getProductType().equals("email-capture")) {
                isEmailCapture = true;
            }
            if (!isEmailCapture) {
                if (productBeingPurchased != null) {
                    if (productBeingPurchased.getProductDetails() != null) {
                        ProductDetails ofd = productBeingPurchased.getProductDetails();
                        if (ofd != null) {
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(ofd)
                                    .build());
                            // Launch the billing flow
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            billingClientLifecycle.launchBillingFlow(LVATabUtilities.mainActivity, billingFlowParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * Any product already bought through Google Play shows the subscription alert. Otherwise, for
     * the two matching data sources, the Play subscriptions page opens. Otherwise the alert shows
     * only if the app offers subscriptions, and if not, nothing happens.
     */
    public void manageMySubscription() {
        Collection<Product> products = vidAppProducts.values();
        boolean isProductPurchased = false;
        if (products != null && !products.isEmpty()) {
            for (Product product : products) {
                if (product.getPurchasedGooglePlay()) {
                    isProductPurchased = true;
                    break;
                }
            }
        }
        if (isProductPurchased) {
            ShowDialogMessage.showAlertSubscription();
        } else {
            if (LVATabUtilities.getDataSource().equals("Uscreen")
                    || LVATabUtilities.getDataSource().equals("VidApp")) {
                LVATabUtilities.openMySubscriptionsInGooglePlay();
            } else if (Utilities.appOffersSubscriptionPurchases()) {
                ShowDialogMessage.showAlertSubscription();
            }
        }
    }

    public void setOpt_in(Boolean opt_in) {
        // When the feature is off the call is ignored and the earlier value, possibly null,
        // remains.
        if (ConditionUsingFeature.isEnableMarketingCommunicationInPurchaseScreen()) {
            this.opt_in = opt_in;
        }
    }

    public Boolean getOpt_in() {
        return opt_in;
    }

    @Override
    public void onProductDetailsResponse(
            @NonNull BillingResult billingResult,
            @Nullable List<ProductDetails> productDetailsList) {
        if (billingResult == null) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // Only OK sets the state to 1 and returns. Every other code, including codes not listed
        // here such as ITEM_ALREADY_OWNED, ends with the state set to 3; unlisted codes are not
        // logged.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // Products are updated before the state becomes 1, so a reader who sees 1 finds
                // ready-for-sale flags already set.
                setupSkuDetailsForProduct(productDetailsList);
                querySkuDetailState.set(1);
                return;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }

        querySkuDetailState.set(3);
    }

    /**
     * Returns the offer token of the offer that contains the lowest-priced pricing phase,
     * or an empty string when there are no offers.
     */
    public String leastPricedOfferToken(final List<ProductDetails.SubscriptionOfferDetails> leastPricedOfferTokens) {
        // Scans every pricing phase of every offer, and the offer holding the cheapest phase wins.
        // For example, offer A with phases 0 and 9,990,000 micros beats offer B with one phase of
        // 4,990,000, because A's free phase is lowest. Ties keep the earlier offer because the
        // comparison is strict.
        String offerTkn = "";
        if (leastPricedOfferTokens != null && !leastPricedOfferTokens.isEmpty()) {
            long lowestPrice = Long.MAX_VALUE;
            for (ProductDetails.SubscriptionOfferDetails offer : leastPricedOfferTokens) {
                for (ProductDetails.PricingPhase p : offer.getPricingPhases().getPricingPhaseList()) {
                    if (p.getPriceAmountMicros() < lowestPrice) {
                        lowestPrice = p.getPriceAmountMicros();
                        offerTkn = offer.getOfferToken();
                    }
                }
            }
        }
        return offerTkn;
    }

    /**
     * Returns the formatted price of the highest-priced pricing phase for a subscription,
     * or the one-time purchase price otherwise.
     */
    public String highestPricedFormatPrice(Product ofd) {
        String highestPricedFormatPrice = "";
        if (ofd == null) return "";

        ProductDetails sDetails = ofd.getProductDetails();
        if (sDetails == null) return highestPricedFormatPrice;

        if (ofd.getProductType().equals("subscription")) {
            List<ProductDetails.SubscriptionOfferDetails> offers = sDetails.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                return highestPricedFormatPrice;
            }
            // Starting from 0 with a strict comparison means offers whose phases are all free
            // return "". Phases of 0, 4,990,000 and 9,990,000 micros return the formatted price of
            // the 9,990,000 phase.
            long highestPrice = 0;
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                for (ProductDetails.PricingPhase p : offer.getPricingPhases().getPricingPhaseList()) {
                    if (p.getPriceAmountMicros() > highestPrice) {
                        highestPrice = p.getPriceAmountMicros();
                        highestPricedFormatPrice = p.getFormattedPrice();
                    }
                }
            }
        } else {
            // inapp purchase
            ProductDetails.OneTimePurchaseOfferDetails details = sDetails.getOneTimePurchaseOfferDetails();
            if (details != null) {
                return details.getFormattedPrice();
            }
        }

        return highestPricedFormatPrice;
    }
}
