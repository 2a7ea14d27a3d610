/*
 * Robolectric tests of video and collection downloads against the content server. Single videos go
 * through the VideoDownloader singleton and collections through CollectionDownloadHelper and
 * CollectionDownloader; progress is reported to a DownloadCallback that appends to log. Network
 * changes are made by setting the active network on the shadow ConnectivityManager and
 * broadcasting the connectivity action, and video downloads are awaited by polling until video 201
 * is no longer downloading. Files are compared byte for byte with what the server serves, and
 * stored state is read back through the download preference singletons.
 */
package com.brideno.refactor.download;

import static com.brideno.ApiTestSupport.await;
import static com.brideno.core.LVATabUtilities.vidAppTabs;
import static com.brideno.core.LVATabUtilities.vidAppVideos;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.DownloadVideoSharePreferences;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.navigator.MainActivity;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private ContentServer server;
    private MainActivity activity;
    /**
     * Callback events in the order they arrive: percentages as strings, then "completed" or
     * "failed: " followed by the message.
     */
    private final List<String> log = new ArrayList<>();
    private final DownloadCallback callback = new DownloadCallback() {
        public void onDownloadProgress(int percent) { log.add("" + percent); }

        public void onCompleted() { log.add("completed"); }

        public void onFailed(String message) { log.add("failed: " + message); }
    };

    @Before
    public void setUp() throws Exception {
        // the app's static state outlives a test's application
        ReflectionHelpers.setStaticField(LVATopToast.class, "previousTime", 0L);
        ReflectionHelpers.setStaticField(NetworkChangeReceiver.class, "receiver", null);
        server = ApiTestSupport.startServer();
        activity = ApiTestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // type -1: offline; the change is broadcast as Android does
    private static void network(int type) {
        // A negative type gives a null active network, which is offline; any other type gives a
        // connected network of that type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(LVATabUtilities.context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        LVATabUtilities.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so that the app's receivers handle the broadcast before the call
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitVideo() {
        // Always watches video 201, so it only waits for downloads that include that video.
        await(() -> !VideoDownloader.getInstance().isDownloading("201"));
    }

    private static byte[] file(String videoId) throws Exception {
        return Files.readAllBytes(VideoDownloader.getDownloadFile(videoId).toPath());
    }

    private static boolean exists(String videoId) {
        return VideoDownloader.getDownloadFile(videoId).exists();
    }

    // button1 is the positive button, button2 the negative one
    private static void click(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writeFile(String videoId, byte[] bytes) throws Exception {
        VideoDownloader.getDownloadFile(videoId).getParentFile().mkdirs();
        Files.write(VideoDownloader.getDownloadFile(videoId).toPath(), bytes);
    }

    // a partial file as a download from that URL left it
    private void partial(String url) throws Exception {
        // Writes the first 20000 bytes of the server's file and stores the URL as that download's
        // source, so the downloader finds a partial file tied to that URL.
        writeFile("201", Arrays.copyOf(server.getFile("hd.mp4"), 20000));
        DownloadVideoSharePreferences.getInstance().addStoreDownloadVideo("201", url);
    }

    private static String toastMessage() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_toast)).getText().toString();
    }

    @Test
    public void videoDownloadsTheServerBytesOnce() throws Exception {
        Video video = vidAppVideos.get("201");
        VideoDownloader.getInstance().setDownloadCallback("201", callback);
        assertTrue(VideoDownloader.getInstance().startDownload(video));
        // A second start while the first is still running returns false, so each video downloads
        // only once at a time.
        assertFalse(VideoDownloader.getInstance().startDownload(video));
        awaitVideo();

        assertArrayEquals(server.getFile("hd.mp4"), file("201"));
        // At least one progress value lies between the starting "0" and the final "completed".
        assertTrue(log.size() > 2 && log.get(0).equals("0") && log.get(log.size() - 1).equals("completed"));
        assertEquals(DownloadStatus.DOWNLOADED, VideoHelper.getStatusDownload(video));
    }

    @Test
    public void videoResumesOnWifiStartsOverOnAnotherUrlAndFailsOn503() throws Exception {
        String oldUrl = vidAppVideos.get("201").getUrlPlay();
        // With the server stopped the download can't connect; its stored URL stays, a toast says
        // it will resume on wifi, and its status stays DOWNLOADING.
        server.stop();
        VideoDownloader.getInstance().startDownload(vidAppVideos.get("201"));
        awaitVideo();
        assertEquals(oldUrl, DownloadVideoSharePreferences.getInstance().getStoreURLVideo("201"));
        assertEquals(activity.getString(R.string.confirm_download_resume_reconnect_wifi), toastMessage());
        assertEquals(DownloadStatus.DOWNLOADING, VideoHelper.getStatusDownload(vidAppVideos.get("201")));

        // the server is back: wifi finishes a partial file under its stored URL
        server = ApiTestSupport.startServer();
        // The app restarts against the new server, and the video is fetched from the map again, so
        // its play URL may now differ from oldUrl.
        ApiTestSupport.startApp();
        Video video = vidAppVideos.get("201");
        byte[] whole = server.getFile("hd.mp4");
        partial(video.getUrlPlay());
        // Turning on wifi is what resumes the download, with no further start call.
        network(ConnectivityManager.TYPE_WIFI);
        awaitVideo();
        assertArrayEquals(whole, file("201"));

        // A partial file stored under the old URL must not be appended to; the download starts
        // over and still ends with the whole file.
        partial(oldUrl);
        VideoDownloader.getInstance().startDownload(video);
        awaitVideo();
        assertArrayEquals(whole, file("201"));

        // the server sends the whole file again, not the rest
        partial(video.getUrlPlay());
        // The server answers a range request with the full file, and the result must still match
        // the whole file rather than the partial bytes followed by the full file.
        server.ignoreRange();
        VideoDownloader.getInstance().startDownload(video);
        awaitVideo();
        assertArrayEquals(whole, file("201"));

        partial(video.getUrlPlay());
        VideoDownloader.getInstance().setDownloadCallback("201", callback);
        // On a failed download the callback gets the error message, the partial file is deleted
        // and the stored URL is cleared to "".
        server.failNext(1);
        VideoDownloader.getInstance().startDownload(video);
        awaitVideo();
        assertEquals("failed: " + activity.getString(R.string.dv_message_download_video_error), log.get(0));
        assertFalse(exists("201"));
        assertEquals("", DownloadVideoSharePreferences.getInstance().getStoreURLVideo("201"));
    }

    @Test
    public void collectionDownloadsOnWifiAndOfflineWaitsForIt() {
        network(ConnectivityManager.TYPE_WIFI);
        Tab course = vidAppTabs.get("102");
        // On wifi the course downloads at once, including both its videos.
        CollectionDownloadHelper.confirmAndStartDownload(course);
        await(() -> CollectionDownloadHelper.isDownloadedCollectionRecursive(course) == DownloadStatus.DOWNLOADED);
        assertTrue(exists("203") && exists("204"));

        // Offline, the collection is accepted but waits: a toast, a DOWNLOADING status and no
        // files until wifi returns.
        network(-1);
        Tab home = vidAppTabs.get("101");
        CollectionDownloadHelper.confirmAndStartDownload(home);
        assertEquals(activity.getString(R.string.confirm_download_after_wifi), toastMessage());
        assertEquals(DownloadStatus.DOWNLOADING, CollectionDownloadHelper.isDownloadedCollectionRecursive(home));
        assertFalse(exists("201"));

        network(ConnectivityManager.TYPE_WIFI);
        await(() -> CollectionDownloadHelper.isDownloadedCollectionRecursive(home) == DownloadStatus.DOWNLOADED);
        assertTrue(exists("201") && exists("202"));
    }

    @Test
    public void collectionDialogs() {
        // wifi only, on mobile data
        CollectionDownloadHelper.confirmAndStartDownload(vidAppTabs.get("102"));
        // With no network set, a collection download asks first; the positive button opens the
        // Profile screen under the tag "Profile".
        click(android.R.id.button1);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Profile") instanceof ProfileScreen);

        CollectionDownloadHelper.confirmAndStartDownload(vidAppTabs.get("102"));
        // The negative button shows the wait-for-wifi toast without starting any video.
        click(android.R.id.button2);
        assertEquals(activity.getString(R.string.confirm_download_after_wifi), toastMessage());
        assertFalse(VideoDownloader.getInstance().isDownloading("203"));

        // With no videos known, the download can't resolve the collection's videos: an error
        // dialog is shown and the root is never recorded.
        LVATabUtilities.vidAppVideos = new HashMap<>();
        CollectionDownloadHelper.confirmAndStartDownload(vidAppTabs.get("101"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_try_again_later), message.getText().toString());
        assertFalse(DownloadSharePreferences.getInstance().getAllRootDownloadedCollection().containsKey("101"));
    }

    @Test
    public void deletingACollectionKeepsWhatAnotherRootHolds() throws Exception {
        // Writes a one-byte file for each video so that all four count as downloaded, then records
        // both roots, 101 and PlaylistTab.
        for (String id : new String[]{"201", "202", "203", "204"}) writeFile(id, new byte[]{1});
        CollectionDownloader.getInstance().prepareDownload(vidAppTabs.get("101"));
        CollectionDownloader.getInstance().prepareDownload(vidAppTabs.get("PlaylistTab"));

        CollectionDownloadHelper.confirmAndDeleteDownloaded(vidAppTabs.get("101"));
        // The delete goes ahead with button2 here. Videos 203 and 204 stay because PlaylistTab
        // still holds them, while 201 and 202 are removed.
        click(android.R.id.button2);

        assertFalse(exists("201") || exists("202"));
        assertTrue(exists("203") && exists("204"));
        assertFalse(DownloadSharePreferences.getInstance().getAllRootDownloadedCollection().containsKey("101"));
    }

    @Test
    public void countsStatusesAndToastRules() {
        Tab home = vidAppTabs.get("101");
        // Home tab 101 is expected to count 5 items.
        assertEquals(5, CollectionDownloadHelper.getNumberItemTab(home));

        DownloadSharePreferences preferences = DownloadSharePreferences.getInstance();
        preferences.setStatusCollection("101", "downloaded");
        // A nested collection that is still "waiting" makes its parent report DOWNLOADING;
        // clearing it lets the parent's own "downloaded" status stand.
        preferences.setStatusCollection("102", "waiting");
        assertEquals(DownloadStatus.DOWNLOADING, CollectionDownloadHelper.isDownloadedCollectionRecursive(home));
        preferences.setStatusCollection("102", null);
        assertEquals(DownloadStatus.DOWNLOADED, CollectionDownloadHelper.isDownloadedCollectionRecursive(home));

        LVATopToast.showPending();
        // Two calls in a row show only one toast.
        LVATopToast.showPending();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
