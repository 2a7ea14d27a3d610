/*
 * Tests BaseSectionHeaderHolder through a small subclass built on a hand-made row that holds only
 * the title TextView. It checks the title's styling, how getTitle picks a title from a tab item or
 * a video, and how setupTitleView renders HTML and hides an empty title. The callback passed to
 * the holder counts the null-video reports, and the test checks when that count grows.
 */
package com.brideno.refactor.viewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class SectionHeaderTest {
    private TextView title;
    /**
     * Incremented only by the callback given to the holder, so the test can count how often a
     * missing video is reported.
     */
    private int nullVideoErrors;

    // plays the tab list adapter that makes the header row
    private class Header extends BaseSectionHeaderHolder<Object> {
        Header(String pageName) {
            // row() is evaluated as the argument to super, so the static state and the title field
            // are set before the holder's constructor runs.
            super(row(), pageName, () -> nullVideoErrors++);
        }
    }

    private View row() {
        // The context, app id, empty video map and app properties are set here, ahead of the
        // holder that is built right after.
        LVATabUtilities.context = RuntimeEnvironment.getApplication();
        LVATabUtilities.appId = "JSJClasses";
        LVATabUtilities.vidAppVideos = new HashMap<>();
        GetPropertiesApp.load(LVATabUtilities.context);
        RelativeLayout row = new RelativeLayout(LVATabUtilities.context);
        title = new TextView(LVATabUtilities.context);
        title.setId(R.id.title_text);
        row.addView(title);
        return row;
    }

    private static TabItem item(String childId) {
        TabItem item = new TabItem();
        item.setChildId(childId);
        item.setTitle("Latest");
        return item;
    }

    @Test
    public void titlesOfItemsVideosAndHtml() {
        Header header = new Header("Videos (Small Thumbnails)");
        // For this page name the holder gives the title this colour and the bold font. The legacy
        // typeface shadow is what exposes the font's family name.
        assertEquals(Color.parseColor("#1A1A1A"), title.getCurrentTextColor());
        assertEquals("SFProText-Bold.otf", ((ShadowLegacyTypeface) Shadow.extract(title.getTypeface())).getFontDescription().getFamilyName());
        for (String id : new String[]{"sectionHeaderLatestVideos", "sectionHeaderFeaturedCollections", "sectionHeaderAuthors"}) {
            // Each of the three section-header ids gives the item's own title. A plain child id
            // such as 201 gives null.
            assertEquals("Latest", header.getTitle(item(id)));
        }
        assertNull(header.getTitle(item("201")));
        header.setupTitleView("");
        assertEquals(View.GONE, title.getVisibility());
        header.setupTitleView("<b>New</b><br>classes &amp; more");
        // Tags are removed and &amp; is decoded; the expected text has nothing where the <br> was.
        assertEquals("Newclasses & more", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        // no video: reported while no videos are loaded, else the title goes
        assertNull(header.getTitle((Video) null));
        // The first null video, with the video map empty, is reported once.
        assertEquals(1, nullVideoErrors);
        LVATabUtilities.vidAppVideos.put("201", new Video());
        // With a video in the map, a null video hides the title and is not reported.
        header.getTitle((Video) null);
        assertEquals(View.GONE, title.getVisibility());
        LVATabUtilities.vidAppVideos.clear();
        header.getTitle((Video) null);
        // The count stays at 1 even though the map is empty again.
        assertEquals(1, nullVideoErrors);
        Video video = new Video();
        video.setDescription("About the class");
        // For a real video, the description is what becomes the title.
        assertEquals("About the class", header.getTitle(video));
    }
}
