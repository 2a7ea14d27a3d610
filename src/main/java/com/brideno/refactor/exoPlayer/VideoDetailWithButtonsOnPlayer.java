/*
 * Detail screen variant that keeps the base below-player behaviour but puts the icon group on top
 * of the player and hides the sharing view. The base class's progress updates go to the handler's
 * thumbnail status.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VidApp.JSJClasses.R;

public class VideoDetailWithButtonsOnPlayer extends VideoDetailWithButtonsBelowPlayer {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View sharing = view.findViewById(R.id.sharing);
        // Null-checked because a layout may have no sharing view.
        if (sharing != null) {
            sharing.setVisibility(View.GONE);
        }
    }

    @Override
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup viewGroup, String videoID) {
        return new IconGroupOnTheTopHandler(inflater, viewGroup, fullScreenPreview,videoID);
    }

    @Override
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage(int percent) {
        // iconGroupHandler may still be null when progress arrives, and the percent value is then
        // dropped.
        if (iconGroupHandler != null) {
            iconGroupHandler.updateStatusIconGroupOnTheThumbnal(percent);
        }
    }
}
