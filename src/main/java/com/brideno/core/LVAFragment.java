/*
 * A base screen whose two hooks default to false, so it takes no back press and is not shown full
 * screen; subclasses override either hook.
 */
package com.brideno.core;

import androidx.fragment.app.Fragment;

/**
 * A screen of the app's full-screen container (FullScreenNavigator).
 */
public class LVAFragment extends Fragment {

    // true when the screen took the back press; MainActivity then goes no further
    public boolean onBackPressed() {
        return false;
    }

    public boolean shouldBeShowFullScreen() {
        return false;
    }
}
