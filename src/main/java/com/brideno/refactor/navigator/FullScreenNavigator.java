package com.brideno.refactor.navigator;

import com.VidApp.JSJClasses.R;
import com.brideno.audio.Audio;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.react.AudioFragment;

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

    // closes the screen on top
    public static void back() {
        LVATabUtilities.mainActivity.getSupportFragmentManager().popBackStack();
    }

    // the screens opened so have no result to give: they open as open() does
    public static void openForResult(LVAFragment fragment, String tag, int requestCode) {
        open(fragment, tag);
    }

    // the podcast screen of that audio; it plays when its JavaScript asks the player
    public static void openPodCast(Audio audio) {
        if (audio == null) return;
        open(AudioFragment.newInstance(audio), AudioFragment.TAG);
    }
}
