package com.brideno.refactor.navigator;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;

/**
 * Opens screens in MainActivity's full-screen container, on its back stack.
 */
public class FullScreenNavigator {

    public static void open(LVAFragment fragment, String tag) {
        LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.full_screen_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    // the screens opened so have no result to give: they open as open() does
    public static void openForResult(LVAFragment fragment, String tag, int requestCode) {
        open(fragment, tag);
    }
}
