/*
 * Holds a product's fixed ids and type, plus store state that billing code fills in later: the
 * store's details, whether the product is ready for sale, and whether and when it was bought in
 * the store or outside it. Utilities matches products to store purchases by productId and to
 * content by sourceProductId.
 */
package com.brideno.core;

import com.android.billingclient.api.ProductDetails;

/**
 * A product of the app (products of the API, keyed by ProductId): what the store sells under
 * ProductId, the source's own id of it, and whether the customer has it.
 */
public class Product {
    private final String productId;
    private final String sourceProductId;
    // "subscription", "purchase" (one-time) or "email-capture" (free, not sold)
    private final String productType;
    /**
     * Stays null until the store's answer is set.
     */
    private ProductDetails productDetails;
    // "yes" when the store has answered its details, "no" when it has not
    private String readyForSale;
    /**
     * Utilities.recordPurchasedProduct sets this to true when a store purchase names this
     * productId; nothing here clears it.
     */
    private boolean purchasedGooglePlay;
    private boolean purchasedExternal;
    private String purchaseDate;

    public Product(String productId, String sourceProductId, String productType) {
        this.productId = productId;
        this.sourceProductId = sourceProductId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getSourceProductId() {
        return sourceProductId;
    }

    public String getProductType() {
        return productType;
    }

    public boolean isSubscription() {
        // The constant comes first, so a null type gives false instead of an exception; "purchase"
        // and "email-capture" also give false.
        return "subscription".equals(productType);
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public String getReadyForSale() {
        return readyForSale;
    }

    public void setReadyForSale(String readyForSale) {
        this.readyForSale = readyForSale;
    }

    public boolean getPurchasedGooglePlay() {
        return purchasedGooglePlay;
    }

    public void setPurchasedGooglePlay(boolean purchasedGooglePlay) {
        this.purchasedGooglePlay = purchasedGooglePlay;
    }

    // bought outside the store, as the customer's record on the API says
    public boolean isPurchasedExternal() {
        return purchasedExternal;
    }

    public void setPurchasedExternal(boolean purchasedExternal) {
        this.purchasedExternal = purchasedExternal;
    }

    public String getPurchaseDate() {
        // Kept as the text it was set to.
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
