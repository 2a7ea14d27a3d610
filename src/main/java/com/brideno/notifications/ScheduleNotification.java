/*
 * Turns scheduled events into reminder alarms. setupAlarm measures how far each event lies in the
 * future and looks up the matching video by the event's item id. It then registers up to two
 * alarms through setAlarmManager, one an hour before the start and one twelve hours before. An
 * event gets no alarm if it is not of type scheduled, if its date cannot be parsed, if it lies in
 * the past or if it has no matching video.
 */
package com.brideno.notifications;

import android.content.Context;
import android.util.Log;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.event.Event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Schedule Notification
 */
public class ScheduleNotification {
    /**
     * Each offset is subtracted from the time left until the event, which gives the delay after
     * which that reminder fires.
     */
    private static final int _12_HOUR_IN_MILLISECONDS = 43200000; // {12 * 60 * 60 * 1000}
    private static final int HOUR_IN_MILLISECONDS = 3600000;
    private static final String formatClassBeginAnHour = "%s %s!";

    public static void setNotificationInApp() {
        new AddATimeToAlarmHandler().execute();

        Log.d("VIDAPP", "setNotificationInApp: ");
    }

    public static void setupAlarm(Context context, List<Event> listEvent) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        for (int i = 0; i < listEvent.size(); i++) {
            Event eventItem = listEvent.get(i);
            // Example: an event five hours away gives 18,000,000 ms. The one-hour reminder gets
            // 14,400,000 ms (four hours), while the twelve-hour difference is negative, so that
            // reminder is skipped.
            long distanceTime = getDistanceTime(eventItem, sdf, now);
            if (distanceTime > 0) {
                Video video = LVATabUtilities.vidAppVideos.get(String.valueOf(eventItem.getItemId()));
                if (video != null) {
                    long diff1 = distanceTime - HOUR_IN_MILLISECONDS;
                    if (diff1 > 0) {
                        // Notification will send at 1 hour before video's on live.
                        String message = String.format(formatClassBeginAnHour,
                                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.is_scheduled_to_start_in)),
                                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.an_hour)));
                        setAlarmManager(context, video.getTitle(), message, diff1);
                    }
                    long diff12 = distanceTime - _12_HOUR_IN_MILLISECONDS;
                    if (diff12 > 0) {
                        // Notification will send at 12 hour before video's on live.
                        String message = String.format(formatClassBeginAnHour,
                                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.is_scheduled_to_start_in)),
                                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string._12_hour)));
                        setAlarmManager(context, video.getTitle(), message, diff12);
                    }
                }
            }
        }
    }

    private static long getDistanceTime(Event event, SimpleDateFormat sdf, Date now) {
        // Starts at -1 so that non-scheduled events, unparsable dates and any thrown exception all
        // fail the caller's > 0 check.
        long diff = -1;
        try {
            if (event.getEventType().toLowerCase().equals("scheduled")) {
                // The date is read as yyyy-MM-dd HH:mm:ss in the device's default time zone,
                // because the formatter sets none.
                Date eventDate = sdf.parse(event.getEventDate());
                if (eventDate != null) {
                    diff = eventDate.getTime() - now.getTime();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return diff;
    }

    private static void setAlarmManager(Context context, String notificationTitle, String notificationBody, long diff) {
        AlarmHandler alarmHandler = new AlarmHandler(notificationTitle, notificationBody);
        // Each call builds a new AlarmHandler holding the title and body, then passes it the
        // receiver class and the delay in milliseconds.
        alarmHandler.addAlarm(context, ScheduleReceiver.class, diff);
    }
}
