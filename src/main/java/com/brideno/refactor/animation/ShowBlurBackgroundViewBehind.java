/*
 * Gives screens shown on top a frosted backdrop: once the view is made, it draws the window into a
 * bitmap, blurs it into the root's background and fades the main view in.
 */
package com.brideno.refactor.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.utilities.DrawableUtilities;

/**
 * A screen shown over the one behind it: its root gets a blurred picture of that screen and its
 * main view fades in.
 */
public abstract class ShowBlurBackgroundViewBehind extends LVAFragment {

    protected abstract View getRootView();

    protected abstract View getMainView();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // this screen is not in the window yet: the window shows the screen behind
        View behind = requireActivity().getWindow().getDecorView();
        // The window must already be laid out, since a zero width or height makes createBitmap
        // throw; at 4 bytes a pixel a 1080 by 1920 window takes about 8 MB.
        Bitmap screen = Bitmap.createBitmap(behind.getWidth(), behind.getHeight(), Bitmap.Config.ARGB_8888);
        behind.draw(new Canvas(screen));
        getRootView().setBackground(new BitmapDrawable(getResources(), DrawableUtilities.getBlurBitmap(screen, requireContext())));
        getMainView().setAlpha(0f);
        // animate() starts by itself on the next frame, taking 300 ms from fully transparent.
        getMainView().animate().alpha(1f).setDuration(300);
    }
}
