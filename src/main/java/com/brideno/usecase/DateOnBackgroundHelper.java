/*
 * Builds the start and end strings of the events date window from today's date in the device's
 * default time zone.
 */
package com.brideno.usecase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The date range of the events requests, "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class DateOnBackgroundHelper {

    // today at 00:00:00
    public static String getStartingTodayDateString() {
        return format(Calendar.getInstance(), "00:00:00");
    }

    // 60 days from today, at the end of that day
    public static String getNext60DaysFromTodayDate() {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over into the next year: from December 1 it gives January
        // 30.
        calendar.add(Calendar.DAY_OF_YEAR, 60);
        return format(calendar, "23:59:59");
    }

    private static String format(Calendar day, String time) {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " " + time;
    }
}
