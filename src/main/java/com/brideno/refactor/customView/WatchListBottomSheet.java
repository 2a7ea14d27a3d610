/*
 * A more-actions bottom sheet for an item that is already on the watchlist. The watchlist label
 * always reads "remove" and a click always deletes, broadcasting a watchlist refresh on success.
 * Favourites work by a flag: the label hook shows "add", fetches favourites and switches to
 * "remove" on a match. The sheet is itself the Volley listener for adding favourites.
 */
package com.brideno.refactor.customView;

import com.VidApp.JSJClasses.R;
import com.android.volley.Response;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.internal.EverythingIsNonNull;

public class WatchListBottomSheet extends BaseActionMoreBottomSheet implements Response.Listener<FavouritesResponse> {
    /**
     * Set to true only when the favourites response matches the current video or tab; before that,
     * a click adds.
     */
    private boolean isFavorite;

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


    @Override
    protected int getLayout() {
        return R.layout.fragment_bottom_sheet_dialog;
    }

    @Override
    protected void clickWatchlist() {
        // No state check here: this sheet always treats the item as already on the watchlist.
        BrowseRepository.getInstance(getItem()).deleteWatchList(watchListCallback);
    }

    @Override
    protected void clickFavourite() {
        if (isFavorite) {
            BrowseRepository.getInstance(getItem()).deleteFavourites(favoriteCallback);
        } else {
            // The sheet is passed as the success listener, so onResponse below handles the result
            // of this put.
            BrowseRepository.getInstance(getItem()).putFavourites(getItem(), this, null);
        }
    }

    @Override
    protected void updateWatchlistText() {
        updateTextRemoveFromWatchList();
    }

    @Override
    protected void updateFavouriteText() {
        updateTextAddToFavorite();
        // The isAdded guard drops responses that arrive after the sheet is detached, and video
        // takes precedence over tab when matching.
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

    /**
     * Runs after a successful add to favourites and asks other screens to reload favourites.
     */
    @Override
    public void onResponse(FavouritesResponse response) {
        SendBroadcast.refreshFavourite();
    }
}
