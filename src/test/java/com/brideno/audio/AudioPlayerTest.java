/*
 * Drives the AudioPlayerImpl singleton under Robolectric against a local ContentServer and the
 * started app. setUp resets the player and gives its shadow MediaPlayer a 180 s media entry for
 * item "204". The helpers switch the network, read the shadow audio focus, notifications,
 * broadcasts and dialogs, and skip within the track. The tests check the streamed URL against a
 * downloaded file, pause and resume, skips at both ends, error dialogs, and the podcast screen
 * with MP3 downloads; player states are compared as the numbers getAudioState returns.
 */
package com.brideno.audio;

import static com.brideno.ApiTestSupport.await;
import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.vidAppVideos;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.helper.SharedPreferences;
import com.brideno.react.AudioFragment;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.RCTDeviceEventEmitter;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final AudioPlayer player = AudioPlayerImpl.getInstance();
    private ContentServer server;
    private MainActivity activity;
    private Audio audio;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        activity = ApiTestSupport.startApp();
        // the player outlives tests; a new one's duration is 0 on Android, the shadow needs media
        player.stop();
        // Item "204" must be in the server's content and parse as audio; its URL is the source
        // every test uses.
        audio = AudioHelper.parse(vidAppVideos.get("204"));
        shadowOf(player.getMediaPlayer()).doSetDataSource(media(audio.getUrlPlay()));
        // Saved so that online(true) can restore this same network after going offline.
        network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DataSource media(String source) {
        // Registers 180000 ms of media with no preparation delay for that source; the shadow
        // player looks this up when a source is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The returned DataSource compares equal to the player's own, so assertions can pass
        // media(...) as the expected source.
        return DataSource.toDataSource(source);
    }

    private Audio mp3(String id) {
        // Same URL and title as item "204" under the given id, typed MP3, for the downloader and
        // the podcast screen.
        return new Audio(id, "Guided relaxation", audio.getUrlPlay(), null, DataDownloadType.MP3);
    }

    private void playing() {
        // play must return true; the main looper is then run until getAudioState returns 5.
        assertTrue(player.play(audio));
        await(() -> player.getAudioState() == 5);
    }

    private DataSource source() {
        return shadowOf(player.getMediaPlayer()).getDataSource();
    }

    private static ShadowAudioManager focus() {
        return shadowOf(context.getSystemService(AudioManager.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification notification() {
        // Idles first, so notification updates posted to the main looper are in place before they
        // are read.
        idle();
        List<Notification> all = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    private void online(boolean on) {
        // A null active network takes the device offline; passing true restores the network saved
        // in setUp.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? network : null);
    }

    private boolean sent(String action) {
        // Searches every broadcast the application has sent during the test, not only the latest
        // one.
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    private void error(int what, int message) {
        // The second argument is the extra code, always 0 here; the dialog with the given message
        // must then be the latest one shown.
        shadowOf(player.getMediaPlayer()).invokeErrorListener(what, 0);
        dialog(message);
    }

    private void dialog(int message) {
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(message), text.getText().toString());
    }

    /**
     * Seeks, lets the seek settle, applies the skip, lets that settle too, and returns the
     * position.
     */
    private int skip(int from, Runnable skip) {
        player.seekTo(from);
        idle();
        skip.run();
        idle();
        return player.getPositionTimeAudio();
    }

    @Test
    public void playsTheUrlOrTheLocalFileWhenNotDownloading() throws Exception {
        // With background audio allowed, no focus request is expected, while the READY broadcast
        // and an ongoing notification titled from the item are.
        SharedPreferences.saveAllowBackgroundAudioSetting(context, true);
        playing();
        assertEquals(media(audio.getUrlPlay()), source());
        assertNull(focus().getLastAudioFocusRequest());
        assertTrue(sent(BroadcastAudioAction.ACTION_READY));
        assertEquals("Guided relaxation", notification().extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        SharedPreferences.saveAllowBackgroundAudioSetting(context, false);
        // A one-byte file at the download path of "204", registered with the shadow so the player
        // can open it.
        File file = VideoDownloader.getDownloadFile("204");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        DataSource local = media(file.getPath());
        // While this download runs, the player must still stream the URL; without background audio
        // it asks for focus with itself as listener.
        Mp3Downloader.getInstance().startDownload(mp3("204"));
        player.stop();
        playing();
        assertEquals(media(audio.getUrlPlay()), source());
        assertSame(player, focus().getLastAudioFocusRequest().listener);

        // Once the download is done the local file is the source, and after stop the notification
        // is gone.
        await(() -> !Mp3Downloader.getInstance().isDownloadingResource("204"));
        player.stop();
        playing();
        assertEquals(local, source());
        player.stop();
        assertNull(notification());
    }

    @Test
    public void sameAudioResumesOnlyWhenPausedSkipsClampAndItCompletes() {
        playing();
        // Playing the same audio again while the state is 5 returns false and changes nothing.
        assertFalse(player.play(audio));
        assertEquals(5, player.getAudioState());
        player.pause();
        assertEquals(4, player.getAudioState());
        // pause must give up audio focus and leave the notification in place, no longer ongoing.
        assertSame(player, focus().getLastAbandonedAudioFocusListener());
        assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);

        // Playing the paused audio again resumes it and sends the music service command broadcast.
        assertTrue(player.play(audio));
        assertEquals(5, player.getAudioState());
        assertTrue(sent("com.android.music.musicservicecommand"));
        // A transient focus loss reported to the registered listener must not stop playback.
        focus().getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(player.isPlaying());

        // Skipping back from 10 s must stop at 0 and skipping forward from 170 s at the 180 s end;
        // reaching the end gives state 7 and removes the notification.
        assertEquals(0, skip(10000, player::backward));
        assertEquals(180000, skip(170000, player::forward));
        assertEquals(7, player.getAudioState());
        assertNull(notification());
    }

    @Test
    public void playbackErrors() {
        // offline and no file, then a source the player refuses: the error state and its dialog
        online(false);
        assertFalse(player.play(audio));
        assertEquals(0, player.getAudioState());
        dialog(R.string.check_connection_and_try_again);
        online(true);
        // This source has no media registered with the shadow; the test expects play to fail with
        // the playback-failed dialog although the device is online.
        assertFalse(player.play(new Audio("207", "", "http://127.0.0.1:1/none.mp3", null, DataDownloadType.MP3)));
        assertEquals(0, player.getAudioState());
        dialog(R.string.playback_failed);

        playing();
        online(false);
        // During playback the error dialog follows the network: offline gives the connection
        // message and online the playback-failed one, and an error broadcast goes out.
        error(MediaPlayer.MEDIA_ERROR_UNKNOWN, R.string.check_connection_and_try_again);
        online(true);
        error(MediaPlayer.MEDIA_ERROR_SERVER_DIED, R.string.playback_failed);
        assertTrue(sent(BroadcastAudioAction.ACTION_ERROR));
        // A third error right after must show no further dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(player.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // kept through the completion that follows: resume prepares again
        assertEquals(0, player.getAudioState());
        player.resume();
        await(() -> player.getAudioState() == 5);
    }

    @Test
    public void podcastScreenAndMp3Download() throws Exception {
        // Item "201" must not parse as audio.
        assertNull(AudioHelper.parse(vidAppVideos.get("201")));
        // After a null audio and then a real one, the full-screen container must hold an
        // AudioFragment tagged "Podcast".
        FullScreenNavigator.openPodCast(null);
        FullScreenNavigator.openPodCast(audio);
        FragmentManager screens = activity.getSupportFragmentManager();
        idle();
        assertEquals("Podcast", ((AudioFragment) screens.findFragmentById(R.id.full_screen_container)).getTag());
        Audio mp3 = mp3("204");
        FullScreenNavigator.openPodCast(mp3);
        idle();
        AudioFragment screen = (AudioFragment) screens.findFragmentById(R.id.full_screen_container);
        // The property sets pushed to the React root view; the first must mark the item not
        // downloaded, and opening the screen must not start playback.
        List<Bundle> pushed = ((ReactRootView) ((ViewGroup) screen.requireView()).getChildAt(0)).getPropertiesSet();
        assertFalse(pushed.get(0).getBoolean("Downloaded"));
        assertFalse(player.isPlaying());

        Mp3Downloader downloader = Mp3Downloader.getInstance();
        DownloadMp3Layout layout = new DownloadMp3Layout(activity);
        // The layout shows the download state of "204"; the events already sent are counted so
        // that only new ones are checked.
        downloader.setLayout("204", layout);
        List<Object[]> events = RCTDeviceEventEmitter.getInstance().getEvents();
        int before = events.size();
        // The React call starts the "204" download, so starting it again returns false while "205"
        // still starts.
        NativeComponent.downloadAudio("204");
        assertFalse(downloader.startDownload(mp3));
        assertTrue(downloader.startDownload(mp3("205")));
        await(() -> !downloader.isDownloadingResource("204") && !downloader.isDownloadingResource("205"));

        assertEquals(activity.getString(R.string.downloaded), layout.getContentDescription());
        // The saved file must hold exactly the bytes of the server's relax.mp3.
        assertArrayEquals(server.getFile("relax.mp3"), Files.readAllBytes(downloader.getDownloadFile(mp3).toPath()));
        assertEquals("Download complete\nGuided relaxation", ShadowToast.getTextOfLatestToast());
        // only the pooled id's progress goes to React
        for (Object[] event : events.subList(before, events.size())) {
            // Joins the event name and the resourceId so one assertion checks both.
            assertEquals("DownloadMp3Changed 204", event[0] + " " + ((WritableNativeMap) event[1]).toHashMap().get("resourceId"));
        }
        // The last event reports progress 100, and the last pushed properties mark the item
        // downloaded.
        assertEquals(100, ((WritableNativeMap) events.get(events.size() - 1)[1]).toHashMap().get("progress"));
        assertTrue(pushed.get(pushed.size() - 1).getBoolean("Downloaded"));

        // Port 1 on the loopback address: the download must end with the no-connection toast, set
        // the layout back to download, and leave no file.
        Audio closedPort = new Audio("206", "", "http://127.0.0.1:1/relax.mp3", null, DataDownloadType.MP3);
        downloader.setLayout("206", layout);
        assertTrue(downloader.startDownload(closedPort));
        await(() -> !downloader.isDownloadingResource("206"));
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.download), layout.getContentDescription());
        assertFalse(downloader.getDownloadFile(closedPort).exists());
    }
}
