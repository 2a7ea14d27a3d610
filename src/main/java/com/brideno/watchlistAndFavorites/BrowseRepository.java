/*
 * Reads and changes the customer's watchlist and favourites through the request classes and
 * ApiService, always with the app id and the external customer id. The list and add methods adapt
 * Retrofit replies to Volley-style listeners through toCallback. The deletes take a Retrofit
 * callback and act on the item this instance holds. The shared instance has no item, while
 * getInstance(item) makes a new instance for each item.
 */
package com.brideno.watchlistAndFavorites;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.api.request.AutoRetryGettingFavoriteRequest;
import com.brideno.core.api.request.GettingWatchlistRequest;
import com.brideno.core.api.request.PuttingWatchlistRequest;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The customer's watchlist and favourites: lists and adds answer through Volley listeners, deletes of
 * the item given to getInstance(item) through the caller's Retrofit callback.
 */
public class BrowseRepository {
    /**
     * Holds a null item, so only the list and add methods suit it; both deletes read item.getId().
     */
    private static final BrowseRepository instance = new BrowseRepository(null);
    private final IItem item;

    private BrowseRepository(IItem item) {
        this.item = item;
    }

    public static BrowseRepository getInstance() {
        return instance;
    }

    public static BrowseRepository getInstance(IItem item) {
        return new BrowseRepository(item);
    }

    public void getWatchList(Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        new GettingWatchlistRequest().execute(toCallback(listener, errorListener));
    }

    public void getFavourites(Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        // This request's execute takes params first; null is passed because none are needed.
        new AutoRetryGettingFavoriteRequest().execute(null, toCallback(listener, errorListener));
    }

    public void putWatchList(IItem item, Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        new PuttingWatchlistRequest(toBody(item)).execute(toCallback(listener, errorListener));
    }

    public void putFavourites(IItem item, Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        // The body is copied from the item now, before the request is queued.
        BrowseBody body = toBody(item);
        new RetrofitRequestUseCase<FavouritesResponse, Void>(null) {
            @Override
            protected Call<FavouritesResponse> request(Callback<FavouritesResponse> callback) {
                return getService().putFavorite(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), body);
            }
        }.execute(toCallback(listener, errorListener));
    }

    public void deleteWatchList(Callback<WatchlistResponse> callback) {
        new RetrofitRequestUseCase<WatchlistResponse, Void>(null) {
            @Override
            protected Call<WatchlistResponse> request(Callback<WatchlistResponse> callback) {
                // The item id comes from this instance's item, not from params, which are null.
                return getService().deleteWatchlist(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), item.getId());
            }
        }.execute(callback);
    }

    public void deleteFavourites(Callback<FavouritesResponse> callback) {
        new RetrofitRequestUseCase<FavouritesResponse, Void>(null) {
            @Override
            protected Call<FavouritesResponse> request(Callback<FavouritesResponse> callback) {
                return getService().deleteFavorite(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), item.getId());
            }
        }.execute(callback);
    }

    private static BrowseBody toBody(IItem item) {
        BrowseBody body = new BrowseBody();
        body.itemId = item.getId();
        body.itemType = item.getType();
        body.dataSource = item.getDataSource();
        body.sourceId = item.getSourceId();
        return body;
    }

    // a good reply's body goes to the listener; anything else to the error listener, when there is one
    private static <T> Callback<T> toCallback(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    listener.onResponse(response.body());
                } else if (errorListener != null) {
                    // A reply without a usable body becomes a VolleyError carrying the status: a
                    // 404 gives "HTTP 404", and a 204 with no body gives "HTTP 204".
                    errorListener.onErrorResponse(new VolleyError("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A failure with no reply passes the Throwable on as the VolleyError's cause.
                if (errorListener != null) errorListener.onErrorResponse(new VolleyError(t));
            }
        };
    }
}
