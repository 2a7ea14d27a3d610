/*
 * Robolectric tests that start MainActivity against a local content server through ApiTestSupport
 * and check the static state left on LVATabUtilities: the activity and context it records, the app
 * id, the property lookup and the loaded tab and video maps. The second test then shows that a
 * start with the server stopped still fills those maps.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.core.LVATabUtilities;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSetsTheHubAndLoadsTheContent() throws Exception {
        ContentServer server = ApiTestSupport.startServer();
        // The server is stopped in finally, so a failed assertion does not leave its port open for
        // the tests that follow.
        try {
            MainActivity activity = ApiTestSupport.startApp();

            assertSame(activity, LVATabUtilities.mainActivity);
            assertSame(activity.getApplicationContext(), LVATabUtilities.context);
            assertEquals("JSJClasses", LVATabUtilities.getAppId());
            // A key the app properties lack returns the default given as the second argument.
            assertEquals("none", LVATabUtilities.getAppProperty("NoSuchKey", "none"));
            assertNotNull(activity.findViewById(R.id.full_screen_container));

            // 5 server tabs, the search and playlist tabs, and the "today" entry
            assertEquals(8, LVATabUtilities.vidAppTabs.size());
            assertEquals("Kajabi", LVATabUtilities.vidAppTabs.get("101").getDataSource());
            assertEquals(4, LVATabUtilities.vidAppVideos.size());
            // The expected URL is built from this run's base URL because the server takes a free
            // port each time it starts.
            assertEquals(server.getBaseUrl() + "JSJClasses/files/videos/201/master.m3u8",
                    LVATabUtilities.vidAppVideos.get("201").getHlsFileUrl());
            // the Kajabi product tab is listed in the playlist tab
            assertEquals("102", LVATabUtilities.vidAppTabs.get("PlaylistTab").getItemList().get(0).getChildId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void startFallsBackToTheCachedReplyWhenTheServerIsDown() throws Exception {
        ContentServer server = ApiTestSupport.startServer();
        ApiTestSupport.startApp();
        // The first start runs while the server is up. After the stop, the counts checked below
        // can only come from what that start stored.
        server.stop();

        ApiTestSupport.startApp();
        assertEquals(4, LVATabUtilities.vidAppVideos.size());
        assertTrue(LVATabUtilities.vidAppTabs.containsKey("104"));
    }
}
