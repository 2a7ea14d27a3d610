/*
 * Builds a bottom sheet for one video or tab: onCreate resolves the id from its arguments,
 * onCreateView wires the two rows, and onViewCreated asks the subclass to label them through the
 * updateText helpers. Subclasses supply the layout, what each tap does and which label each row
 * shows.
 */
package com.brideno.refactor.customView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.VidApp.JSJClasses.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;

/**
 * A sheet of actions on one video or tab (the item id in its arguments): a watchlist row and a
 * favourites row. A row's tap runs its action and closes the sheet.
 */
public abstract class BaseActionMoreBottomSheet extends BottomSheetDialogFragment {
    public static final String ITEM_ID = "ItemId";
    /**
     * At most one of video and tab is set; both stay null when the id is in neither map.
     */
    protected Video video;
    protected Tab tab;
    private TextView watchlistText;
    private TextView favouriteText;

    protected abstract int getLayout();

    protected abstract void clickWatchlist();

    protected abstract void clickFavourite();

    /**
     * Subclasses pick the row label here by calling one of the updateText helpers below.
     */
    protected abstract void updateWatchlistText();

    protected abstract void updateFavouriteText();

    public static Bundle newArguments(String itemId) {
        Bundle args = new Bundle();
        args.putString(ITEM_ID, itemId);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String itemId = getArguments() == null ? null : getArguments().getString(ITEM_ID);
        // Videos are looked up first, so an id found in both maps resolves to the video.
        video = LVATabUtilities.vidAppVideos.get(itemId);
        if (video == null) {
            tab = LVATabUtilities.vidAppTabs.get(itemId);
        }
    }

    // the video of the id, else its tab
    protected IItem getItem() {
        // Null when the id matched neither.
        return video != null ? video : tab;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout(), container, false);
        // The layout must hold TextViews with the ids watchlist and favourite.
        watchlistText = root.findViewById(R.id.watchlist);
        favouriteText = root.findViewById(R.id.favourite);
        watchlistText.setOnClickListener(v -> {
            clickWatchlist();
            // The action runs before the sheet closes, so it still sees the sheet's fields.
            dismiss();
        });
        favouriteText.setOnClickListener(v -> {
            clickFavourite();
            dismiss();
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels are set here, after onCreateView has found the rows; the helpers below fail if
        // called earlier.
        updateWatchlistText();
        updateFavouriteText();
    }

    protected void updateTextAddToWatchlist() {
        // The four helpers only change the label text; the row actions stay the same.
        watchlistText.setText(LVATabUtilities.getLocalizedString(R.string.add_to_watchlist));
    }

    protected void updateTextRemoveFromWatchList() {
        watchlistText.setText(LVATabUtilities.getLocalizedString(R.string.remove_from_watchlist));
    }

    protected void updateTextAddToFavorite() {
        favouriteText.setText(LVATabUtilities.getLocalizedString(R.string.add_to_favourites));
    }

    protected void updateTextRemoveFromFavorite() {
        favouriteText.setText(LVATabUtilities.getLocalizedString(R.string.remove_from_favourites));
    }
}
