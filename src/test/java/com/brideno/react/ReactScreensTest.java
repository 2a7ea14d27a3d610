package com.brideno.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import contentserver.ContentServer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactScreensTest {
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        activity = ApiTestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // as React's JavaScript opens a screen
    private static <T extends LVAFragment> T open(T screen) {
        FullScreenNavigator.open(screen, "screen");
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static List<Bundle> pushed(ReactFragment screen) {
        return screen.reactRootView.getPropertiesSet();
    }

    private static Bundle last(ReactFragment screen) {
        return pushed(screen).get(pushed(screen).size() - 1);
    }

    private static String title(ReactFragment screen) {
        return ((TextView) screen.getView().findViewById(R.id.title_text)).getText().toString();
    }

    private static Bundle item(CalendarScheduleFragment screen) {
        return pushed(open(screen)).get(0).getBundle("Item");
    }

    @Test
    public void calendarTogglesListModeAndPushesEventUpdates() {
        CalendarFragment calendar = CalendarFragment.newInstance("999");
        calendar.updateEventForCalendar();
        open(calendar);
        assertEquals("CalendarView", calendar.reactRootView.getModuleName());
        assertEquals(1, pushed(calendar).size());
        assertFalse(last(calendar).getBoolean("scheduledViewVisible"));
        assertEquals("", title(calendar));

        ImageView list = calendar.getView().findViewById(R.id.schedule_list);
        list.performClick();
        assertEquals(R.drawable.ic_list_hightlight, shadowOf(list.getDrawable()).getCreatedFromResId());
        assertTrue(last(calendar).getBoolean("scheduledViewVisible"));
        list.performClick();
        assertEquals(R.drawable.ic_list, shadowOf(list.getDrawable()).getCreatedFromResId());
        assertFalse(last(calendar).getBoolean("scheduledViewVisible"));

        calendar.updateEventForCalendar();
        assertEquals(5, pushed(calendar).size());
        assertTrue(pushed(calendar).get(3).getBoolean("updateEvents"));
        assertFalse(pushed(calendar).get(4).getBoolean("updateEvents", true));
    }

    @Test
    public void calendarScheduleSendsTheItem() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long tomorrow = (System.currentTimeMillis() / 1000 + 86400) * 1000;
        Video live = LVATabUtilities.vidAppVideos.get("202");
        live.setTimestampLiveStream(format.format(tomorrow));
        Bundle later = item(CalendarScheduleFragment.newInstance(live));
        assertEquals("202", later.getString("ItemId"));
        assertEquals("202", later.getString("VideoId"));
        assertEquals(tomorrow, later.getLong("DateLiveStream"));

        live.setTimestampLiveStream(format.format(System.currentTimeMillis() - 3600_000));
        assertFalse(item(CalendarScheduleFragment.newInstance(live)).containsKey("DateLiveStream"));

        Bundle tab = item(CalendarScheduleFragment.newInstance(LVATabUtilities.vidAppTabs.get("102")));
        assertEquals("102", tab.getString("ItemId"));
        assertEquals("Beginner Course", tab.getString("Title"));
        assertFalse(tab.containsKey("VideoId"));
        assertTrue(item(new CalendarScheduleFragment()).isEmpty());
    }

    @Test
    public void filterTabGetsTheMainTabToolbarOrTheBackArrow() {
        FilterTab browse = open(FilterTab.newInstance("18", "105", true));
        assertEquals("Browse", title(browse));
        assertEquals(View.GONE, browse.getView().findViewById(R.id.im_expand).getVisibility());
        browse.getView().findViewById(R.id.menu_button).performClick();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        FilterTab search = open(FilterTab.newInstance("2", "101", false));
        assertEquals("Search", title(search));
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(search.getView(), 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        search.getView().findViewById(R.id.im_expand).performClick();
        assertFalse(search.isAdded());
        assertTrue(browse.isAdded());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void myLibraryBackGoesThroughReactAndLeavesOnce() {
        CalendarFragment under = open(CalendarFragment.newInstance("101"));
        MyLibraryTab library = open(MyLibraryTab.newInstance(""));
        assertTrue(last(library).getBoolean("IsPushFromNavigation"));
        activity.onBackPressed();
        assertFalse(library.isAdded());
        assertTrue(under.isAdded());
    }

    @Test
    public void notificationScreenClearsTheFlagAndRefreshes() {
        SharedPreferences.receivedNewNotification(activity);
        NotificationFragment notifications = open(new NotificationFragment());
        assertFalse(SharedPreferences.isReceivedNewNotification(activity));
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "action_refresh_status_notification".equals(intent.getAction())));
        assertEquals("Notifications", title(notifications));
        notifications.getView().findViewById(R.id.im_expand).performClick();
        assertFalse(notifications.isAdded());
    }
}
