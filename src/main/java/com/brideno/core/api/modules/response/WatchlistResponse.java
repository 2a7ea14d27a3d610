/*
 * Gson wrapper over the "Responses" array, with the same shape as FavouritesResponse.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WatchlistResponse {
    @SerializedName("Responses")
    public List<BrowseResponse> responses;
}
