/*
 * Hides the status and navigation bars of an activity's window and lets its layout extend under
 * them.
 */
package com.brideno.utilities;

import android.app.Activity;
import android.view.View;

/**
 * The system bars of a screen.
 */
public class UISystemHelper {

    // immersive: status and navigation bars hidden, a swipe shows them for a while
    public static void hideSystemUI(Activity activity) {
        // LAYOUT_STABLE together with the LAYOUT flags keeps the content size fixed while the bars
        // come and go.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
