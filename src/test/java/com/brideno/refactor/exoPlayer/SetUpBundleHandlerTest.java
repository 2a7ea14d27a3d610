/*
 * Checks how SetUpBundleHandler turns a Video into the player's bundle: which path or URL lands in
 * the LD, SD and HD title slots, and the in-time. Videos are built with id "250", source id "s250"
 * and a files map keyed by type. A MainActivity is built for each test so that the app's files
 * directory and dialogs exist. No server is used; every value comes from the built Video or from
 * files on disk.
 */
package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.VidApp.JSJClasses.R;
import com.brideno.core.File;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.navigator.MainActivity;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetUpBundleHandlerTest {
    /**
     * JUnit creates a new test instance per method, so this initializer builds a fresh activity
     * for each test.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Arguments come in pairs of type then URL. An odd count throws at i + 1, and a repeated type
     * replaces the earlier file.
     */
    private static Video video(String dataSource, String... typesAndUrls) {
        Video video = new Video();
        video.setVideoId("250");
        video.setSourceId("s250");
        video.setDataSource(dataSource);
        Map<String, File> files = new HashMap<>();
        for (int i = 0; i < typesAndUrls.length; i += 2) {
            File file = new File();
            file.setType(typesAndUrls[i]);
            file.setUrl(typesAndUrls[i + 1]);
            files.put(typesAndUrls[i], file);
        }
        video.setFiles(files);
        return video;
    }

    // the LD, SD and HD slots of the bundle
    private static String slots(Video video) {
        Bundle bundle = SetUpBundleHandler.playVideoOnline(video, "0");
        // getString returns null for a missing key, which concatenation turns into "null". So an
        // expected "hls,," means the SD and HD slots were set to empty strings.
        return bundle.isEmpty() ? "empty" : bundle.getString("com.brideno.EXTRA_VIDEO_TITLE_LD") + ","
                + bundle.getString("com.brideno.EXTRA_VIDEO_TITLE_SD") + "," + bundle.getString("com.brideno.EXTRA_VIDEO_TITLE_HD");
    }

    @Test
    public void aDownloadedVideoPlaysFromTheNewPathElseTheOldOne() throws Exception {
        Video video = video("Kajabi", "HLS", "hls");
        java.io.File file = new java.io.File(Config.getNewPathStorageDownloadedVideos("250"), "250");
        file.getParentFile().mkdirs();
        // A one-byte file under the new download path counts as a downloaded copy, so playVideo
        // puts its path in the LD slot.
        Files.write(file.toPath(), new byte[]{1});

        Bundle bundle = SetUpBundleHandler.playVideo(video, "5");
        assertEquals(file.getPath() + ",5", bundle.getString("com.brideno.EXTRA_VIDEO_TITLE_LD") + "," + bundle.getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
        // Truncated to zero bytes, the new-path file no longer counts, and playVideoFromFile falls
        // back to the files directory plus "/250".
        Files.write(file.toPath(), new byte[0]);
        assertEquals(main.getFilesDir() + "/250", SetUpBundleHandler.playVideoFromFile(video, "5").getString("com.brideno.EXTRA_VIDEO_TITLE_LD"));
    }

    @Test
    public void streamedVideosFillTheSlotsBySource() {
        // An HLS file takes precedence: it alone fills LD, even though LD, SD and HD files are
        // present.
        assertEquals("hls,,", slots(video("Kajabi", "HLS", "hls", "LD", "ld", "SD", "sd", "HD", "hd")));
        assertEquals("ld,sd,hd", slots(video("Kajabi", "LD", "ld", "SD", "sd", "HD", "hd")));
        // For VHX, every slot gets "VHX" followed by the source id, whatever the files hold.
        assertEquals("VHXs250,VHXs250,VHXs250", slots(video("VHX", "HLS", "hls")));
        // For Pivotshare, the LD slot holds the video id "250".
        assertEquals("250,,", slots(video("Pivotshare", "HLS", "hls")));

        // When every URL is the string "null", the bundle comes back empty and the unavailable
        // dialog is shown.
        assertEquals("empty", slots(video("Kajabi", "LD", "null", "SD", "null", "HD", "null")));
        assertEquals(main.getString(R.string.this_video_is_temporarily_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
