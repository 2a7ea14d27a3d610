/*
 * Tests event reminders under Robolectric's shadow alarm and notification managers. On start, a
 * signed-in app fetches events from the local ContentServer and sets alarms 12 hours and 1 hour
 * before each scheduled event. The alarm count shows whether a fetch that fails or repeats adds
 * alarms. The other tests call ScheduleNotification.setupAlarm directly, deliver each alarm's
 * saved intent to ScheduleReceiver, and check the notifications NotificationHandler shows.
 */
package com.brideno.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brideno.ApiTestSupport;
import com.brideno.core.LVATabUtilities;
import com.brideno.event.Event;
import com.brideno.refactor.navigator.MainActivity;
import com.google.gson.Gson;

import contentserver.ContentServer;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * One hour in milliseconds. The reminder offsets and the time helpers build on it.
     */
    private static final long HOUR = 3600_000;
    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        ApiTestSupport.startApp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<ScheduledAlarm> alarms() {
        // Lists the alarms recorded by Robolectric's shadow AlarmManager.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static long eventTime(int daysFromToday, int hour, int minute) {
        // Converts a day offset and a local wall-clock time into epoch milliseconds in the default
        // zone. That is the same clock the alarms use.
        return LocalDate.now().plusDays(daysFromToday).atTime(LocalTime.of(hour, minute))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static void assertAlarmAt(List<ScheduledAlarm> alarms, long time) {
        // An alarm within 10 seconds counts as a match, which absorbs the time between computing
        // the expected value and setting the alarm.
        assertTrue("no alarm at " + new Date(time),
                alarms.stream().anyMatch(alarm -> Math.abs(alarm.getTriggerAtMs() - time) < 10_000));
    }

    private static Event event(String itemId, String type, String date) {
        // Builds an Event from JSON with the ItemId, EventType and EventDate keys, so the test
        // uses the same field mapping as real replies.
        return new Gson().fromJson("{\"ItemId\":\"" + itemId + "\",\"EventType\":\"" + type + "\",\"EventDate\":\""
                + date + "\"}", Event.class);
    }

    private static String inHours(double hours) {
        // Formats now plus a possibly fractional or negative number of hours as a local date and
        // time string. For example, 13 gives a time 13 hours ahead.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + (long) (hours * HOUR)));
    }

    @Test
    public void startOfASignedInCustomerSetsTheReminders() {
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
        ApiTestSupport.startApp();
        // The server supplies two future scheduled events, and each one gets a 12-hour and a
        // 1-hour reminder, giving four alarms.
        ApiTestSupport.await(() -> alarms().size() == 4);
        for (long time : new long[]{eventTime(2, 18, 0), eventTime(10, 9, 30)}) {
            assertAlarmAt(alarms(), time - 12 * HOUR);
            assertAlarmAt(alarms(), time - HOUR);
        }
        int fetches = server.getRequestCount("/events");
        ApiTestSupport.startApp();
        ApiTestSupport.await(() -> server.getRequestCount("/events") > fetches);
        long end = System.currentTimeMillis() + 300;
        ApiTestSupport.await(() -> System.currentTimeMillis() > end);
        // A second start fetches the events again but leaves the count at four, so repeated
        // fetches do not add duplicate alarms.
        assertEquals(4, alarms().size());
    }

    @Test
    public void eventsRefusedOnEveryTrySetNoAlarm() {
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
        // Every reply fails. The test waits for the eleventh events request and a further 300 ms,
        // then checks that no alarm was set.
        server.failNext(100);
        ApiTestSupport.startApp();
        ApiTestSupport.await(() -> server.getRequestCount("/events") == 11);
        long end = System.currentTimeMillis() + 300;
        ApiTestSupport.await(() -> System.currentTimeMillis() > end);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void setupAlarmSetsRemindersOnlyForScheduledEventsOfKnownVideosAheadOfTime() {
        long now = System.currentTimeMillis();
        List<Event> events = new ArrayList<>();
        events.add(event("201", "Scheduled", inHours(13)));
        events.add(event("202", "scheduled", inHours(5)));
        events.add(event("203", "scheduled", inHours(1)));
        events.add(event("203", "scheduled", inHours(-3)));
        events.add(event("203", "live", inHours(30)));
        events.add(event("999", "scheduled", inHours(30)));
        events.add(event("204", "scheduled", "next week"));
        ScheduleNotification.setupAlarm(context, events);
        List<ScheduledAlarm> alarms = alarms();
        // Only three alarms are set. The event at 13 hours gives alarms at 1 hour and 12 hours
        // from now, and the type check ignores case. The event at 5 hours gives only its alarm at
        // 4 hours from now, because its 12-hour reminder is already past. The event at 1 hour, the
        // past event, the live event, the unknown item and the unparseable date give none.
        assertEquals(3, alarms.size());
        assertAlarmAt(alarms, now + HOUR);
        assertAlarmAt(alarms, now + 12 * HOUR);
        assertAlarmAt(alarms, now + 4 * HOUR);
    }

    @Test
    public void firedReminderShowsANotificationThatOpensTheApp() {
        List<Event> events = new ArrayList<>();
        events.add(event("201", "scheduled", inHours(13)));
        ScheduleNotification.setupAlarm(context, events);
        for (ScheduledAlarm alarm : alarms()) {
            // Each alarm's saved intent is handed straight to the receiver, just as if the alarm
            // had fired.
            new ScheduleReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        }
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(2, shown.size());
        Notification hourBefore = shown.stream().filter(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString().equals("is scheduled to start in an hour!")).findFirst().get();
        // The title comes from the cached video whose id matches the event's item.
        assertEquals(LVATabUtilities.vidAppVideos.get("201").getTitle(), hourBefore.extras.getString(Notification.EXTRA_TITLE));
        NotificationChannel channel = notifications().getNotificationChannel(hourBefore.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        Intent tap = shadowOf(hourBefore.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void showNotificationRules() {
        String oldChannel = "jsj_classes_default";
        // A channel with this id already exists before the call, so the test can check that
        // showNotification deletes it.
        notifications().createNotificationChannel(new NotificationChannel(oldChannel, "old", NotificationManager.IMPORTANCE_LOW));
        NotificationHandler.showNotification("", "<b>Doors</b> open", context, new Intent().putExtra("n", 1), null, 7);
        assertNull(notifications().getNotificationChannel(oldChannel));
        Notification notification = shadowOf(notifications()).getNotification(7);
        // An empty title leaves no title extra, the markup is stripped from the text, and the
        // big-text style is used.
        assertNull(notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Doors open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        NotificationHandler.showNotification("Again", "text", context, new Intent().putExtra("n", 2), null, 7);
        // Reusing id 7 replaces the earlier notification instead of adding a second one.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("Again", shadowOf(notifications()).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        // a tap opens the intent of its own notification
        NotificationHandler.showNotification("Other", "text", context, new Intent().putExtra("n", 3), null, 8);
        // Each notification keeps the extras of its own intent, so the intents for ids 7 and 8 do
        // not overwrite each other.
        assertEquals(2, shadowOf(shadowOf(notifications()).getNotification(7).contentIntent).getSavedIntent().getIntExtra("n", 0));
        assertEquals(3, shadowOf(shadowOf(notifications()).getNotification(8).contentIntent).getSavedIntent().getIntExtra("n", 0));
    }
}
