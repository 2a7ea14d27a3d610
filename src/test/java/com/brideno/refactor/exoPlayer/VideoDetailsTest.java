/*
 * Drives the video details screen on the main activity against the content server. details() opens
 * a screen the way up-next rows do, idles the main looper and fetches the fragment tagged
 * "VideoDetailScreen". Tests pick a design before opening the screen by writing into
 * GetPropertiesApp's static properties object through reflection. Designs are the default, buttons
 * on the player, or icons below the image. The up-next list is measured and laid out by hand so
 * that its rows exist as children. The tests cover the preview tap, download progress and failure,
 * row text and menus, and the play button drawable.
 */
package com.brideno.refactor.exoPlayer;

import static com.brideno.core.LVATabUtilities.vidAppTabs;
import static com.brideno.core.LVATabUtilities.vidAppVideos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.V2Refactor.base.BaseTabItemAdapter;
import com.brideno.V2Refactor.videoDataScreen.V2UpNextVideoAdapter;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.AudioFragment;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.navigator.MainActivity;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {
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

    /**
     * Reflection writes straight into the static JSONObject. The value applies only to screens
     * opened after this call.
     */
    private static void property(String key, String value) throws Exception {
        Field field = GetPropertiesApp.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((JSONObject) field.get(null)).put(key, value);
    }

    // opens the details as the up-next rows do
    private VideoDetailScreen2 details(String videoId, String tabId) {
        Utilities.showDetailsScreen(vidAppVideos.get(videoId), vidAppTabs.get(tabId));
        return top();
    }

    private VideoDetailScreen2 top() {
        // The details fragment is committed through a posted transaction, so the looper must run
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (VideoDetailScreen2) activity.getSupportFragmentManager().findFragmentByTag("VideoDetailScreen");
    }

    private static RecyclerView list(VideoDetailScreen2 screen) {
        RecyclerView list = screen.getView().findViewById(R.id.up_next_list);
        // Without a measure and layout pass the RecyclerView creates no rows, and getChildAt would
        // return null. The size is 480 by 800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // A hidden TextView reads as "", so tests treat a hidden text and an empty text the same.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static Video video(String file, String type, String seconds) {
        Video video = new Video();
        video.setOriginalFilename(file);
        video.setType(type);
        video.setDurationSeconds(seconds);
        return video;
    }

    @Test
    public void detailsWithTheUpNextListItsMenuAndRows() {
        // Signing in first makes the row menus show; the adapter test further down runs signed out
        // and expects them gone.
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
        VideoDetailScreen2 screen = details("201", "101");
        assertTrue(screen instanceof VideoDetailScreen);
        assertEquals("Welcome", text(screen.getView(), R.id.video_title));
        // the icons lie on the image unless DisplayButtonsBellowImage
        View preview = screen.getView().findViewById(R.id.full_screen_preview);
        assertEquals("Download", text(preview, R.id.download_status));
        // Tapping the preview starts PreviewVideoActivity for video 201 with in-time "0".
        preview.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("201", play.getStringExtra("com.brideno.EXTRA_VIDEO_ID"));
        assertEquals("0", play.getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME"));

        RecyclerView list = list(screen);
        // Two items: a header titled "Welcome lesson" and one up-next video.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Welcome lesson", text(list.getChildAt(0), R.id.title_text));
        View next = list.getChildAt(1);
        assertEquals("Live Q&A", text(next, R.id.tvTitle));
        assertEquals("10 min", text(next, R.id.tvSubtitle));
        // The subtitle's left compound drawable must have a color filter applied.
        assertNotNull(((TextView) next.findViewById(R.id.tvSubtitle)).getCompoundDrawables()[0].getColorFilter());

        next.findViewById(R.id.ivMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpNextBottomSheet));
        // Tapping the row opens a new details screen on top, showing the next video's title.
        next.performClick();
        assertEquals("Live Q&A", text(top().getView(), R.id.video_title));
    }

    @Test
    public void downloadOnThePlayerDesignShowsProgressAndFailure() throws Exception {
        property("VideoDetailsDesign", "ButtonsOnPlayer");
        VideoDetailScreen2 screen = details("201", "101");
        // The "ButtonsOnPlayer" value selects VideoDetailWithButtonsOnPlayer, which hides sharing.
        assertTrue(screen instanceof VideoDetailWithButtonsOnPlayer);
        assertEquals(View.GONE, screen.getView().findViewById(R.id.sharing).getVisibility());
        View preview = screen.getView().findViewById(R.id.full_screen_preview);
        // Progress is pushed through the callback that the screen registered with the downloader
        // for "201". A value of 42 shows as "42%".
        VideoDownloader.getInstance().getDownloadCallback("201").onDownloadProgress(42);
        assertEquals("42%", text(preview, R.id.download_status));

        // The click target is the icon group that holds the status text, not the text itself.
        View icons = (View) preview.findViewById(R.id.download_status).getParent();
        // the thumbnails are fetched and shown first: the failure below is the download's
        RecyclerView rows = list(screen);
        ImageView thumbnail = screen.getView().findViewById(R.id.thumbnail);
        ApiTestSupport.await(() -> thumbnail.getDrawable() != null
                && ((ImageView) rows.getChildAt(1).findViewById(R.id.ivThumb)).getDrawable() != null);
        // The next server request fails. The first click must end in the error toast and a
        // finished download; the second click must complete with "Downloaded".
        server.failNext(1);
        icons.performClick();
        String failed = activity.getString(R.string.dv_message_download_video_error);
        ApiTestSupport.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        ApiTestSupport.await(() -> !VideoDownloader.getInstance().isDownloading("201"));
        icons.performClick();
        ApiTestSupport.await(() -> text(preview, R.id.download_status).equals("Downloaded"));
    }

    @Test
    public void rowRulesIconsBelowTheImageNoTabAndAudio() throws Exception {
        property("DisplayButtonsBellowImage", "1");
        // A null tab is accepted. Video 204 shows one up-next item, and its preview opens the
        // AudioFragment instead of starting an activity.
        VideoDetailScreen2 screen = details("204", null);
        assertEquals("Download", text(screen.getView().findViewById(R.id.icon_group_container), R.id.download_status));
        assertEquals(1, list(screen).getAdapter().getItemCount());
        screen.getView().findViewById(R.id.full_screen_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AudioFragment.TAG) instanceof AudioFragment);

        // signed out: no menu; no description: no header
        V2UpNextVideoAdapter adapter = new V2UpNextVideoAdapter("101");
        Video header = new Video();
        header.setSectionHeader(true);
        adapter.setItems(Arrays.asList(header, video("a.MP3", "audio", "60"), video("b.mp4", "post", "60"),
                video("c.pdf", "pdf", "60"), video("d.mp4", "video", "")));
        // Expected subtitles by position: only the pdf row shows "PDF". The audio and post rows
        // show none, and so does the video with an empty duration.
        String[] subtitles = {"", "", "", "PDF", ""};
        for (int position = 0; position < 5; position++) {
            // Each row is built with the view type of its position, inside a bare FrameLayout
            // parent.
            BaseTabItemAdapter.BaseTabItemDataBindingViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
            adapter.bindViewHolder(row, position);
            // The header at position 0 has no subtitle, so its title_text is read instead.
            assertEquals(subtitles[position], text(row.itemView, position == 0 ? R.id.title_text : R.id.tvSubtitle));
            assertTrue(position == 0 || row.itemView.findViewById(R.id.ivMenu).getVisibility() == View.GONE);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playButtonFromXmlIsOnABlurredCopyOfItself() {
        // Inflated with no parent, so only the XML attributes set the drawables.
        ImageView play = LayoutInflater.from(activity).inflate(R.layout.layout_detail_video_preview, null).findViewById(R.id.play_button);
        Bitmap image = ((BitmapDrawable) play.getDrawable()).getBitmap();
        Bitmap background = ((BitmapDrawable) play.getBackground()).getBitmap();
        assertTrue(image.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_play_button_black)));
        // The background must match the image in size but differ in pixels.
        assertEquals(image.getWidth() + "x" + image.getHeight(), background.getWidth() + "x" + background.getHeight());
        assertFalse(image.sameAs(background));
    }
}
