/*
 * Clears the account screens from the main activity's back stack.
 */
package com.brideno.react;

import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVATabUtilities;

public class RNUtilities {

    // closes the open sign-in ("login") and profile ("Profile") screens, with what is above them
    public static void closeAllScreensRelateUserAccountForRN() {
        FragmentManager manager = LVATabUtilities.mainActivity.getSupportFragmentManager();
        // The fragment is found by tag but popped by entry name, so the two must match; the
        // inclusive pop also removes that entry.
        for (String tag : new String[]{"login", "Profile"}) {
            if (manager.findFragmentByTag(tag) != null) {
                manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
}
