package com.brideno.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;

/**
 * The app's alert dialogs.
 */
public class ShowDialogMessage {

    // a message closed by its one button
    public static void showDialogConfirm(Activity activity, String title, String message, String button) {
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // where the customer's subscription is managed: not from inside the app
    public static void showAlertSubscription() {
        showDialogConfirm(LVATabUtilities.mainActivity,
                LVATabUtilities.getLocalizedString(R.string.title_manage_subscription),
                LVATabUtilities.getLocalizedString(R.string.message_manage_subscription),
                LVATabUtilities.getLocalizedString(R.string.ok));
    }
}
