/*
 * Shows an alert with localized title, message and OK text telling that loading timed out, only on
 * a screen that is still alive.
 */
package com.brideno.helper;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;

/**
 * Tells that a download did not finish; its one button runs the caller's listener.
 */
public class TimeOutLoadingDialog {

    // a callback may arrive after its screen closed: nothing is shown then
    public static void show(Activity activity, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // setCancelable(false) ignores back and outside taps, so the one button is the only way to
        // close it by hand; with a null listener the button just closes it.
        new AlertDialog.Builder(activity)
                .setTitle(LVATabUtilities.getLocalizedString(R.string.time_out_loading_title))
                .setMessage(LVATabUtilities.getLocalizedString(R.string.time_out_loading_message))
                .setPositiveButton(LVATabUtilities.getLocalizedString(R.string.ok), listener)
                .setCancelable(false)
                .show();
    }
}
