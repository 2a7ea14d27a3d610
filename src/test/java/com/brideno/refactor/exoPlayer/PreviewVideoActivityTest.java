/*
 * Tests the preview video activity that PreviewVideoActivity.play starts from a time, a video id
 * and a tab id, all passed as strings. Each test starts the content server and the app. tearDown
 * ends any cast session on the shared CastContext before stopping the server, so a session does
 * not carry into the next test. open() calls play, builds the activity from the started intent and
 * waits until the video_fragment container holds a player fragment. Starting and ending cast
 * sessions then swaps that fragment between the ExoPlayer fragment and LVAChromecastFragment. The
 * tests check the position handed over in each direction, and cover rejection of bad input, the
 * YouTube and podcast branches and closing.
 */
package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {
    private ContentServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        main = ApiTestSupport.startApp();
    }

    @After
    public void tearDown() {
        // CastContext's shared instance is process-wide, so a session left open here would reach
        // the next test.
        cast().endCurrentSession(true);
        server.stop();
    }

    /**
     * Starting and ending sessions on this manager is what drives the activity's switch between
     * players.
     */
    private SessionManager cast() {
        return CastContext.getSharedInstance(main).getSessionManager();
    }

    // what play() starts for video 201 at 7 s
    private PreviewVideoActivity open() {
        // Argument order is time "7", video "201", tab "101". The intent check below expects the
        // extras back as "201,101,7".
        PreviewVideoActivity.play(main, "7", "201", "101");
        Intent intent = shadowOf(main).getNextStartedActivity();
        PreviewVideoActivity activity = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        // The player fragment is added asynchronously, so the test waits before returning.
        ApiTestSupport.await(() -> player(activity) != null);
        return activity;
    }

    private static Fragment player(PreviewVideoActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.video_fragment);
    }

    /**
     * Works only once the fragment's view exists and its layout contains player_view.
     */
    private static PlayerView playerView(PreviewVideoActivity activity) {
        return player(activity).getView().findViewById(R.id.player_view);
    }

    @Test
    public void playStartsThePreviewAtThatTimeAndStopsTheAudio() {
        Audio audio = AudioHelper.parse(LVATabUtilities.vidAppVideos.get("204"));
        // Registers media info for the audio URL with ShadowMediaPlayer: a duration of 60 000 ms
        // and a preparation delay of 0. This lets the shadow player prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getUrlPlay()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AudioPlayerImpl.getInstance().play(audio);
        ApiTestSupport.await(AudioPlayerImpl.getInstance()::isPlaying);

        PreviewVideoActivity activity = open();
        assertEquals(6, AudioPlayerImpl.getInstance().getAudioState());
        Intent intent = activity.getIntent();
        assertEquals("201,101,7", intent.getStringExtra("com.brideno.EXTRA_VIDEO_ID") + "," + intent.getStringExtra("com.brideno.EXTRA_TAB_ID")
                + "," + intent.getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME"));
        assertEquals("watch_player", player(activity).getTag());
        // The string extra "7" reaches the fragment as the integer 7.
        assertEquals(7, ((IPlayVideoFragment) player(activity)).getVideoInTime());
        assertTrue(playerView(activity).getPlayer().getPlayWhenReady());
        // The ExoPlayer fragment must request video 201's HLS master playlist from the server.
        ApiTestSupport.await(() -> server.getRequestCount("201/master.m3u8") > 0);
    }

    @Test
    public void playStartsNothingWithoutAnActivityOrAKnownId() {
        // Three rejected calls: a null activity, an empty id, and an id missing from vidAppVideos.
        // None of them may start an activity.
        PreviewVideoActivity.play(null, "0", "201", null);
        PreviewVideoActivity.play(main, "0", "", null);
        PreviewVideoActivity.play(main, "0", "999", null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aYouTubeVideoOpensTheEmbedPage() {
        Video video = new Video();
        video.setDataSource("YouTube");
        video.setSourceId("yt299");
        // The video is registered under "299" so that play can look it up. Its source id becomes
        // the path of the embed URL.
        LVATabUtilities.vidAppVideos.put("299", video);

        // A YouTube video does not start the activity. Instead, a "YouTubeFragment" is added to
        // main, and its WebView loads the embed URL.
        PreviewVideoActivity.play(main, "0", "299", null);
        ApiTestSupport.await(() -> main.getSupportFragmentManager().findFragmentByTag("YouTubeFragment") != null);
        WebView webView = (WebView) main.getSupportFragmentManager().findFragmentByTag("YouTubeFragment").getView();
        assertEquals("https://www.youtube.com/embed/yt299", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // the close button follows the controls, and shows while casting
    @Test
    public void aConnectingDeviceTakesOverAtThePlayersPositionAndHandsBackAtItsOwn() {
        PreviewVideoActivity activity = open();
        // With the controller hidden and no cast session, the close button must be gone.
        playerView(activity).hideController();
        assertEquals(View.GONE, activity.findViewById(R.id.ivClose).getVisibility());

        cast().startSession();
        ApiTestSupport.await(() -> player(activity) instanceof LVAChromecastFragment);
        assertEquals(PreviewVideoActivity.CHROMECAST_PLAYER, player(activity).getTag());
        var client = cast().getCurrentCastSession().getRemoteMediaClient();
        assertEquals(LVATabUtilities.vidAppVideos.get("201").getHlsFileUrl(), client.getMediaInfo().getContentId());
        // The cast receiver starts at 7000 ms, which is the local 7 s position converted to
        // milliseconds.
        assertEquals(7000, client.getApproximateStreamPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivClose).getVisibility());

        // Seeking the receiver to 42 000 ms before ending the session hands back "42". That is the
        // position in whole seconds, passed as the new ExoPlayer fragment's in-time argument.
        client.seek(42_000);
        cast().endCurrentSession(true);
        ApiTestSupport.await(() -> player(activity) instanceof LVAWatchVideoUsingExoPlayer);
        assertEquals("42", player(activity).getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
    }

    @Test
    public void aDeviceConnectedBeforeTheStartGetsTheVideo() {
        cast().startSession();
        // A session that is open before the activity starts makes it choose the cast fragment from
        // the beginning.
        assertEquals(PreviewVideoActivity.CHROMECAST_PLAYER, player(open()).getTag());
    }

    @Test
    public void anUnknownIdShowsTheErrorAndOkFinishes() {
        // The intent is built directly with the unknown id "999" and no time or tab extras.
        Intent intent = new Intent(main, PreviewVideoActivity.class).putExtra("com.brideno.EXTRA_VIDEO_ID", "999");
        PreviewVideoActivity activity = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_playing_video), shadowOf(dialog).getTitle());
        // Showing the dialog alone does not finish the activity; only the positive button does.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiTestSupport.await(activity::isFinishing);
    }

    @Test
    public void closeAndBackPauseAndFinishButABackgroundTapDoesNot() {
        PreviewVideoActivity activity = open();
        // A tap on the background must leave the activity running.
        activity.findViewById(R.id.background_view).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());
        // Close must also pause playback, shown by playWhenReady turning false.
        assertFalse(playerView(activity).getPlayer().getPlayWhenReady());

        PreviewVideoActivity second = open();
        // Back must do the same as close: finish and pause.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertFalse(playerView(second).getPlayer().getPlayWhenReady());
    }

    @Test
    public void theMp3VideoOpensThePodcastPlayer() {
        // Video 204, which the first test parses as audio, makes playVideo add a fragment tagged
        // "Podcast" to main instead of playing in this activity.
        open().playVideo(LVATabUtilities.vidAppVideos.get("204"), "0");
        ApiTestSupport.await(() -> main.getSupportFragmentManager().findFragmentByTag("Podcast") != null);
    }
}
