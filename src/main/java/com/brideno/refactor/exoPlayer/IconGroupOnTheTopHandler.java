/*
 * Places the same download icon group on the full-screen preview frame by overriding getContainer.
 * Construction, status display and tap handling all come unchanged from IconGroupHandler.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The details screen's icons laid on the image (the preview) instead of below it.
 */
public class IconGroupOnTheTopHandler extends IconGroupHandler {

    public IconGroupOnTheTopHandler(LayoutInflater inflater, ViewGroup parent, FrameLayout fullScreenPreview, String videoId) {
        super(inflater, parent, fullScreenPreview, videoId);
    }

    @Override
    protected ViewGroup getContainer(ViewGroup parent, FrameLayout fullScreenPreview) {
        return fullScreenPreview;
    }
}
