/*
 * Schedules one reminder: addAlarm wraps the title and message in a broadcast intent for the given
 * receiver and asks AlarmManager to send it after the delay.
 */
package com.brideno.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * One reminder: a broadcast to a receiver, carrying its title and message, after a delay.
 */
public class AlarmHandler {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CODE = "code";
    private final String title;
    private final String message;

    public AlarmHandler(String title, String message) {
        this.title = title;
        this.message = message;
    }

    // inexact (no exact-alarm permission); the code comes from title and message, so setting the
    // same reminder again replaces it and an event's two reminders both stay
    public void addAlarm(Context context, Class<? extends BroadcastReceiver> receiverClass, long delay) {
        // Example: title "A" and message "B" hash "A\nB"; the newline keeps title "ab" with
        // message "c" apart from "a" with "bc".
        int code = (title + "\n" + message).hashCode();
        Intent intent = new Intent(context, receiverClass)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_CODE, code);
        // The code is the request code, so an alarm with the same code and receiver is replaced
        // and FLAG_UPDATE_CURRENT puts the new extras in it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device; a delay of zero or
        // less fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
    }
}
