package com.brideno.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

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
}
