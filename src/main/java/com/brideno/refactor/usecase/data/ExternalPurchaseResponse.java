/*
 * An immutable holder that pairs the customer's externally bought products with their watched
 * entries. Both lists are stored and returned as given, so callers share the same list instances
 * with whoever built the response.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Product;
import com.brideno.core.api.modules.response.WatchedResponse;

import java.util.List;

/**
 * The customer's record on the API: the products bought outside the store and the watched list
 * (null when the record has none).
 */
public class ExternalPurchaseResponse {
    private final List<Product> products;
    private final List<WatchedResponse> watched;

    public ExternalPurchaseResponse(List<Product> products, List<WatchedResponse> watched) {
        this.products = products;
        this.watched = watched;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<WatchedResponse> getWatched() {
        return watched;
    }
}
