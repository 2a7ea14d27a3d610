/*
 * Tests the JSON parsing of the tab and video use cases without a server: setUp reads the data
 * files into JSONArrays, and each test edits entries before calling parseData. Parsing uses the
 * static LVATabUtilities state, so setUp resets the app id and the tab map. The video test parses
 * the tabs first, so that a "today" tab exists for video parsing to fill.
 */
package com.brideno.refactor.usecase.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.refactor.usecase.data.GettingVideoData;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentParseTest {
    /**
     * The anonymous subclasses only supply getUrl. No test here fetches anything; only parseData
     * is called.
     */
    private final GettingTabDataUseCase tabParser = new GettingTabDataUseCase() {
        @Override
        protected String getUrl() {
            return "";
        }
    };
    private final GettingVideoDataUseCase videoParser = new GettingVideoDataUseCase() {
        @Override
        protected String getUrl() {
            return "";
        }
    };
    private JSONArray tabs;
    private JSONArray videos;

    @Before
    public void setUp() throws Exception {
        LVATabUtilities.appId = "JSJClasses";
        LVATabUtilities.vidAppTabs = new HashMap<>();
        // The paths are relative to the working directory, so these tests must run from the
        // project root.
        tabs = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/tabs.json")), "UTF-8"));
        videos = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/videos.json")), "UTF-8"));
    }

    @Test
    public void aMissingRequiredFieldGivesNull() throws Exception {
        // Removing one required field from a single tab makes the whole parse return null, not
        // only drop that tab; the same holds for a video file without URL.
        tabs.getJSONObject(1).remove("Thumbnails");
        assertNull(tabParser.parseData(tabs));
        videos.getJSONObject(2).getJSONArray("Files").getJSONObject(0).remove("URL");
        assertNull(videoParser.parseData(videos));
    }

    @Test
    public void tabRules() throws Exception {
        // Tab 1 gets preview "-1", tab 2 a non-numeric AccessibleInApp and tab 3 an empty
        // Properties object. Three copies are then appended: a second "today" tab with id 105, and
        // copies of tab 3 as SearchScreen and PlaylistTab.
        tabs.getJSONObject(1).put("PreviewVideoId", "-1");
        tabs.getJSONObject(2).put("AccessibleInApp", "yes");
        tabs.getJSONObject(3).put("Properties", new JSONObject());
        // Copying through toString gives a new JSONObject, so the puts on the copy leave tab 2
        // itself unchanged.
        tabs.put(new JSONObject(tabs.getJSONObject(2).toString()).put("TabId", "105")
                .put("Properties", new JSONObject().put("AutoCollectionPublishedDate", "today")));
        tabs.put(new JSONObject(tabs.getJSONObject(3).toString()).put("TabId", "SearchScreen"));
        tabs.put(new JSONObject(tabs.getJSONObject(3).toString()).put("TabId", "PlaylistTab"));
        GettingTabData data = tabParser.parseData(tabs);

        // "0" and "-1" mean no preview video
        assertEquals(Arrays.asList("101"), data.getPreviewTabs());
        // search and playlist tabs sent by the server are kept
        assertEquals("k-104", data.getTabs().get("SearchScreen").getSourceId());
        assertEquals("k-104", data.getTabs().get("PlaylistTab").getSourceId());
        // ChildId "0" is skipped and the keys keep the array index
        Tab course = data.getTabs().get("102");
        // Of the course's items, the one at array index 2 keeps the key "2". So the keys can skip
        // a number where an item with ChildId "0" was dropped, while the item list still starts
        // with 203.
        assertEquals(2, course.getTabItems().size());
        assertEquals("204", course.getTabItems().get("2").getChildId());
        assertEquals("203", course.getItemList().get(0).getChildId());
        // a non-numeric AccessibleInApp means accessible, 0 means not
        assertTrue(data.getTabs().get("103").isAccessibleInApp());
        assertFalse(data.getTabs().get("104").isAccessibleInApp());
        // only the first "today" tab makes the entry
        assertEquals("103", data.getTabs().get("today").getTabId());
        // properties only when the object has keys
        assertNull(data.getTabs().get("104").getProperties());
        assertEquals("Today", data.getTabs().get("103").getTabProperty("AutoCollectionPublishedDate", ""));
        assertEquals(1, course.getResources().size());
    }

    @Test
    public void videoRulesAndTheTodayTab() throws Exception {
        // Video parsing adds to the "today" tab in the static tab map, so the parsed tabs must be
        // in place first.
        LVATabUtilities.vidAppTabs = tabParser.parseData(tabs).getTabs();
        // Video 2's upload time is set to 08:00 on the current local date, so 203 becomes the only
        // item of the "today" tab.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        videos.getJSONObject(2).put("SourceDateUploaded", today + " 08:00:00");
        videos.getJSONObject(3).put("PreviewVideoId", "-1");
        GettingVideoData data = videoParser.parseData(videos);

        assertEquals(Arrays.asList("201"), data.getVideoIds());
        assertEquals("203", LVATabUtilities.vidAppTabs.get("today").getItemList().get(0).getChildId());
        assertEquals(1, LVATabUtilities.vidAppTabs.get("today").getTabItems().size());
        assertTrue(data.getVideos().get("204").isAudio());
        // The expected value is built in UTC from the date in the data, so the parser has to read
        // that date as UTC and not in the device's zone.
        assertEquals(LocalDateTime.of(2027, 1, 20, 18, 0).toInstant(ZoneOffset.UTC).toEpochMilli(),
                data.getVideos().get("202").getTimestampLiveStream());
    }
}
