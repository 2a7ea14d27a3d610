/*
 * Callback run after the store's product details have arrived.
 */
package com.brideno.refactor.billing;

/**
 * Told once the store has answered the products' details, so that purchases can be made.
 */
public interface CompletedQuerySkuDetailCallback {
    void onCompletedQuerySkuDetail();
}
