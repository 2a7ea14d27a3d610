/*
 * Builds the app's alert dialogs with the support AlertDialog and shows them at once; the short
 * forms fill in the main activity and localized texts and hand off to showDialogConfirm or the
 * seven-argument showDialog.
 */
package com.brideno.helper;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;

/**
 * The app's alert dialogs.
 */
public class ShowDialogMessage {

    // a message closed by its one button
    public static void showDialogConfirm(Activity activity, String title, String message, String button) {
        // The main activity may be unset, so a null activity shows nothing instead of failing.
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // a message on the main activity with an OK button; a null listener only closes it
    public static void showDialog(String title, String message, DialogInterface.OnClickListener listener) {
        // The negative text and listener are null, so only the OK button appears; mainActivity is
        // passed on without a null check here.
        showDialog(LVATabUtilities.mainActivity, title, message, null, null, listener,
                LVATabUtilities.getLocalizedString(R.string.ok));
    }

    // a choice of two buttons, the negative one first (no text: no button); each listener may be null
    public static void showDialog(Activity activity, String title, String message,
                                  DialogInterface.OnClickListener negativeListener, String negativeText,
                                  DialogInterface.OnClickListener positiveListener, String positiveText) {
        // The activity is not checked for null here, so callers must pass one; AlertDialog closes
        // itself after either button's listener runs.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }

    // where the customer's subscription is managed: not from inside the app
    public static void showAlertSubscription() {
        // Going through showDialogConfirm means nothing is shown while the main activity is unset.
        showDialogConfirm(LVATabUtilities.mainActivity,
                LVATabUtilities.getLocalizedString(R.string.title_manage_subscription),
                LVATabUtilities.getLocalizedString(R.string.message_manage_subscription),
                LVATabUtilities.getLocalizedString(R.string.ok));
    }
}
