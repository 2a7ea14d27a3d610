/*
 * Puts a BrowseBody to the watchlist endpoint for the current app and customer and returns a
 * WatchlistResponse. It uses plain RetrofitRequestUseCase, with no retry or passport handling
 * added here.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class PuttingWatchlistRequest extends RetrofitRequestUseCase<WatchlistResponse, BrowseBody> {

    public PuttingWatchlistRequest(BrowseBody params) {
        super(params);
    }

    @Override
    protected Call<WatchlistResponse> request(Callback<WatchlistResponse> callback) {
        return getService().putWatchlist(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), getParams());
    }
}
