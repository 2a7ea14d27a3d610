/*
 * Drives the browse, favourites, watchlist and events requests against a local ContentServer and
 * checks the replies through a Recorder. Each test runs with a fresh server, a started app and a
 * signed-in customer. The retry tests use failNext to make the server drop replies. The last test
 * builds requests without sending them and inspects their URLs. That test changes the static app
 * properties, so tearDown must undo the change.
 */
package com.brideno.core.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brideno.ApiTestSupport;
import com.brideno.ApiTestSupport.Recorder;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.event.Event;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.DateOnBackgroundHelper;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseAndEventsTest {
    /**
     * A new server is started for every test, so watchlist and favourites start empty each time.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        // The app is started before signing in because the sign-in request runs inside the started
        // app.
        ApiTestSupport.startApp();
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // queryParameterRules puts custom URL parameters into the shared static properties.
        // Without this removal, they would leak into every later test in the same JVM.
        appProperties().remove("CustomUrlParameters");
    }

    // the loaded app properties, for the tests that need other custom parameters
    private static JSONObject appProperties() throws Exception {
        // Reaches the static "properties" field by reflection. get(null) works only because the
        // field is static, and the cast assumes it holds a JSONObject.
        Field field = GetPropertiesApp.class.getDeclaredField("properties");
        field.setAccessible(true);
        return (JSONObject) field.get(null);
    }

    @Test
    public void readAndAddToTheWatchlist() {
        Recorder<WatchlistResponse> before = new Recorder<>();
        new GettingWatchlistRequest().execute(before);
        before.await();
        // The watchlist is read before any write, so the single entry seen later can only come
        // from the put.
        assertTrue(before.body().responses.isEmpty());

        BrowseBody body = new BrowseBody();
        body.itemId = "201";
        body.itemType = "video";
        body.dataSource = "Kajabi";
        body.sourceId = "kv-201";
        Recorder<WatchlistResponse> put = new Recorder<>();
        new PuttingWatchlistRequest(body).execute(put);
        put.await();

        Recorder<WatchlistResponse> after = new Recorder<>();
        new GettingWatchlistRequest().execute(after);
        after.await();
        assertEquals(1, after.body().responses.size());
        assertEquals("201", after.body().responses.get(0).itemId);
    }

    @Test
    public void favouritesAreRetriedAfterAFailedReply() {
        // The first reply fails, so the auto-retry request must call the server twice but notify
        // the recorder only once.
        server.failNext(1);
        Recorder<FavouritesResponse> recorder = new Recorder<>();
        new AutoRetryGettingFavoriteRequest().execute(null, recorder);
        recorder.await();

        assertEquals(1, recorder.calls());
        assertTrue(recorder.body().responses.isEmpty());
        assertEquals(2, server.getRequestCount("/favorites"));
    }

    @Test
    public void eventsFromTodayThrough60DaysAndANewRunCancelsTheOneInFlight() throws Exception {
        AutoRetryGettingEventsSingletonRequest singleton = new AutoRetryGettingEventsSingletonRequest();
        Recorder<EventsResponse> first = new Recorder<>();
        Recorder<EventsResponse> second = new Recorder<>();
        singleton.execute(null, first);
        // The second execute on the same singleton cancels the first run while it is still in
        // flight. As a result, only the second recorder may ever be called.
        singleton.execute(null, second);
        second.await();
        // The pause gives a late reply for the first run time to arrive, so the zero-call check on
        // the first recorder is meaningful.
        Thread.sleep(200);
        ApiTestSupport.await(() -> true);

        assertEquals(0, first.calls());
        assertEquals(1, second.calls());
        List<String> items = new ArrayList<>();
        for (Event event : second.body().events) {
            items.add(event.getItemId() + ":" + event.getEventType());
            // The dates are compared as strings. The check therefore relies on both strings using
            // the same sortable format, and it shows that no event starts before today.
            assertTrue(event.getEventDate().compareTo(DateOnBackgroundHelper.getStartingTodayDateString()) >= 0);
        }
        // The order is the order the request delivers. An item with a live and a scheduled event
        // shows up once for each type.
        assertEquals(List.of("202:live", "202:scheduled", "201:scheduled"), items);
    }

    @Test
    public void aVideosWatchedEvents() {
        MarkVideoAsCompleteBody body = new MarkVideoAsCompleteBody();
        body.itemId = "203";
        body.itemParentId = "102";
        body.dateTime = "2026-12-01 10:00:00";
        Recorder<MarkVideoAsCompleteResponse> mark = new Recorder<>();
        new MarkVideoAsCompleteRequest(body).execute(mark);
        mark.await();

        Recorder<EventsResponse> recorder = new Recorder<>();
        new GettingWatchedEventVideoRequest("203", "kv-203").execute(recorder);
        recorder.await();
        assertEquals(1, recorder.body().events.size());
        assertEquals("watched", recorder.body().events.get(0).getEventType());
        // The watched event keeps the exact date and time sent when the video was marked complete.
        assertEquals("2026-12-01 10:00:00", recorder.body().events.get(0).getEventDate());
    }

    @Test
    public void queryParameterRules() throws Exception {
        // request(null).request() builds the underlying HTTP call without running it, so its query
        // parameters can be read directly.
        HttpUrl favourites = new GettingFavoriteRequest().request(null).request().url();
        assertNull(favourites.queryParameter("AccessToken"));
        assertEquals("Kajabi", favourites.queryParameter("dataSource"));
        // Favourites use the key "dataSource" while the watchlist uses "DataSource", so the two
        // keys differ only in case.
        assertEquals("Kajabi", new GettingWatchlistRequest().request(null).request().url().queryParameter("DataSource"));

        SharedPreferences.saveAccessToken("token-1");
        // The custom parameters override the default data source and add an extra parameter. The
        // saved token also makes AccessToken appear.
        appProperties().put("CustomUrlParameters", new JSONObject().put("dataSource", "Custom").put("Extra", "1"));
        favourites = new GettingFavoriteRequest().request(null).request().url();
        assertEquals("token-1", favourites.queryParameter("AccessToken"));
        assertEquals("Custom", favourites.queryParameter("dataSource"));
        assertEquals("1", favourites.queryParameter("Extra"));

        HttpUrl events = new GettingEventsRequest().request(null).request().url();
        assertEquals(DateOnBackgroundHelper.getStartingTodayDateString(), events.queryParameter("StartDate"));
        assertEquals(DateOnBackgroundHelper.getNext60DaysFromTodayDate(), events.queryParameter("EndDate"));
        assertEquals("1", events.queryParameter("Extra"));
        // The events URL carries the date range and the custom extras but never a DataSource
        // parameter.
        assertFalse(events.queryParameterNames().contains("DataSource"));
    }
}
