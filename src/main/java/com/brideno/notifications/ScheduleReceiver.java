/*
 * Turns each reminder broadcast from AlarmHandler into a notification built from the intent's
 * title, message and code.
 */
package com.brideno.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brideno.refactor.navigator.MainActivity;

/**
 * Shows a fired reminder; its tap opens the app. Each reminder keeps its own notification.
 */
public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver has no activity task, so starting MainActivity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationHandler.showNotification(intent.getStringExtra(AlarmHandler.EXTRA_TITLE),
                intent.getStringExtra(AlarmHandler.EXTRA_MESSAGE), context, open, null,
                intent.getIntExtra(AlarmHandler.EXTRA_CODE, 0));
    }
}
