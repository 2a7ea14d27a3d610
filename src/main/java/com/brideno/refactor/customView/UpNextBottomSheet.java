/*
 * A more-actions bottom sheet that toggles an item's membership in the watchlist and in
 * favourites. Each label hook first shows the "add" text, then fetches the full list and switches
 * to the "remove" text and sets a flag when any entry matches the current video, or the tab if
 * there is no video. Clicks read those flags: a true flag deletes through a Retrofit callback,
 * otherwise the item is added through a Volley listener. Each successful write broadcasts a
 * refresh of the matching list.
 */
package com.brideno.refactor.customView;

import com.VidApp.JSJClasses.R;
import com.android.volley.Response;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class UpNextBottomSheet extends BaseActionMoreBottomSheet {
    /**
     * Starts false and is only set to true by the watchlist response, so a click before that
     * response arrives takes the add path.
     */
    private boolean isWatchList;
    private boolean isFavorite;

    /**
     * Success listener for adding to the watchlist; it asks other screens to reload the watchlist.
     */
    private Response.Listener<WatchlistResponse> watchlistResponseListener = new Response.Listener<WatchlistResponse>() {
        @Override
        public void onResponse(WatchlistResponse response) {
            SendBroadcast.refreshWatchList();
        }
    };

    private Response.Listener<FavouritesResponse> favouritesResponseListener = new Response.Listener<FavouritesResponse>() {
        @Override
        public void onResponse(FavouritesResponse response) {
            SendBroadcast.refreshFavourite();
        }
    };

    /**
     * Retrofit callback for removing from favourites; onResponse broadcasts a favourites refresh.
     */
    private final Callback favoriteCallback = new Callback() {

        @EverythingIsNonNull
        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshFavourite();
        }

        @EverythingIsNonNull
        @Override
        public void onFailure(Call call, Throwable t) {

        }
    };

    public final Callback watchListCallback = new Callback() {
        @EverythingIsNonNull
        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            SendBroadcast.refreshWatchList();
        }

        @EverythingIsNonNull
        @Override
        public void onFailure(Call call, Throwable t) {

        }
    };

    public static UpNextBottomSheet instanceUpNextSheet(String itemId) {
        UpNextBottomSheet sheet = new UpNextBottomSheet();
        sheet.setArguments(newArguments(itemId));
        return sheet;
    }

    @Override
    protected int getLayout() {
        return  R.layout.fragment_bottom_sheet_dialog;
    }

    @Override
    protected void clickWatchlist() {
        if (isWatchList) {
            BrowseRepository.getInstance(getItem()).deleteWatchList(watchListCallback);
        } else {
            // null is passed as the error listener, so only success triggers the refresh
            // broadcast.
            BrowseRepository.getInstance(getItem()).putWatchList(getItem(), watchlistResponseListener, null);
        }
    }

    @Override
    protected void clickFavourite() {
        if (isFavorite) {
            BrowseRepository.getInstance(getItem()).deleteFavourites(favoriteCallback);
        } else {
            BrowseRepository.getInstance(getItem()).putFavourites(getItem(), favouritesResponseListener, null);
        }
    }

    @Override
    protected void updateWatchlistText() {
        updateTextAddToWatchlist();
        // Reads go through getInstance() without an item, while writes use getInstance(getItem()).
        BrowseRepository.getInstance().getWatchList(response -> {
            // The response can arrive after the sheet is detached; returning then avoids updating
            // views of a fragment that is gone.
            if(!isAdded())
                return;
            for (BrowseResponse browseResponse : response.responses) {
                // video takes precedence; tab is checked only when video is null.
                if (video != null) {
                    if (video.isCheck(browseResponse)) {
                        updateTextRemoveFromWatchList();
                        isWatchList = true;
                    }
                } else if (tab != null) {
                    if (tab.isCheck(browseResponse)) {
                        updateTextRemoveFromWatchList();
                        isWatchList = true;
                    }
                }
            }
        }, null);
    }

    @Override
    protected void updateFavouriteText() {
        updateTextAddToFavorite();
        // Same pattern as updateWatchlistText, applied to favourites and isFavorite.
        BrowseRepository.getInstance().getFavourites(response -> {
            if(!isAdded())
                return;
            for (BrowseResponse browseResponse : response.responses) {
                if (video != null) {
                    if (video.isCheck(browseResponse)) {
                        updateTextRemoveFromFavorite();
                        isFavorite = true;
                    }
                } else if (tab != null) {
                    if (tab.isCheck(browseResponse)) {
                        updateTextRemoveFromFavorite();
                        isFavorite = true;
                    }
                }
            }
        }, null);
    }
}
