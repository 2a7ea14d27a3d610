/*
 * Plays a single video full screen, looked up by id in LVATabUtilities.vidAppVideos, inside the
 * R.id.video_fragment container. The static play() method sends "YouTube" source videos to a
 * YouTubeFragment and starts this activity for all other videos, passing the video id, tab id and
 * start time as intent extras. onCreate reads the start time, and setupPlayerOnThumbnail checks
 * that SetUpBundleHandler can build a bundle, stops shared audio, and shows either the cast
 * fragment or the ExoPlayer fragment. A callback registered on window attach, and unregistered on
 * detach, swaps between the two players as a cast device connects or disconnects.
 * isChromecastRunning records which player is showing, and getVideoInTime carries the playback
 * position into the next fragment.
 */
package com.brideno.refactor.exoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.VidApp.JSJClasses.R;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.utilities.UISystemHelper;

public class PreviewVideoActivity
        extends AppCompatActivity
        implements ICallbackPlayer, View.OnClickListener {
    public static final String MP3_PLAYER = String.valueOf(0);
    /**
     * Fragment tag used when showChromecast adds the cast player.
     */
    public static final String CHROMECAST_PLAYER = String.valueOf(2);
    public static final String TAG = "scrolling";
    /**
     * Set to true only by showChromecast and to false only by showExoPlayer; the cast callbacks
     * check it so repeated connect or disconnect events don't rebuild a player that is already
     * showing.
     */
    protected boolean isChromecastRunning = false;
    private FrameLayout frameLayout;
    private ImageView closeView;
    private View viewBackground;
    /**
     * Created on the first window attach and kept afterwards, so the instance unregistered in
     * onDetachedFromWindow is the same one that was registered.
     */
    private BroadcastChromecastAction.CallBackAction callBackAction;
    /**
     * Filled lazily by getVideo; showChromecast and showExoPlayer return without doing anything
     * while it is null.
     */
    protected Video video;

    /**
     * Returns silently when there is no activity, the id is empty, or the id is not in
     * vidAppVideos. sTime is a string position that onCreate defaults to "0" when it is missing or
     * empty.
     */
    public static void play(FragmentActivity fa, String sTime, String sId, String tabId) {
        if (fa == null || TextUtils.isEmpty(sId)) return;
        Video video = LVATabUtilities.vidAppVideos.get(sId);
        if (video == null) return;

        // YouTube-source videos never reach this activity; they open through FullScreenNavigator
        // using the video's source id.
        if (video.getDataSource().equals("YouTube")) {
            YouTubeFragment youTubeFragment = new YouTubeFragment();
            String youtubeID = video.getSourceId();
            youTubeFragment.setVideoId(youtubeID);

            FullScreenNavigator.open(youTubeFragment, "YouTubeFragment");
        } else {
            if (TextUtils.isEmpty(sId)) {
                Toast.makeText(fa, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
                return;
            }
            if (LVATabUtilities.vidAppVideos.size() == 0) {
                Toast.makeText(fa, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT)
                     .show();
                return;
            }
            if (LVATabUtilities.vidAppVideos.get(sId) == null) {
                try {
                    new AlertDialog.Builder(fa, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(fa.getString(R.string.error_playing_video))
                        .setMessage(fa.getString(R.string.your_device_doesnt_support_this_video))
                        .setPositiveButton(fa.getString(R.string.ok),
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog,
                                                                   int which) {

                                               }
                                           }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(fa, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT)
                         .show();

                }
            } else {
                // These extra keys must match the ones read by getVideoId, getTabId, onCreate and
                // getVideoInTime.
                Intent intent = new Intent(fa, PreviewVideoActivity.class);
                intent.putExtra("com.brideno.EXTRA_VIDEO_ID", sId);
                intent.putExtra("com.brideno.EXTRA_TAB_ID", tabId);
                intent.putExtra("com.brideno.EXTRA_VIDEO_IN_TIME", sTime);
                fa.startActivity(intent);
            }
        }

    }


    /**
     * Looks up the video by the intent's id on first use. A null result is not cached, so a later
     * call looks it up again.
     */
    protected Video getVideo() {
        if (video == null) {
            video = LVATabUtilities.vidAppVideos.get(getVideoId());
        }
        return video;
    }

    /**
     * Binds the views before anything else, so onVisibilityChange and the click listeners have
     * targets. If the video cannot be found, it shows a dialog whose OK button finishes the
     * activity, but only while the activity is not already finishing.
     */
    private void setupPlayerOnThumbnail(String sTime) {

        frameLayout = findViewById(R.id.video_fragment);
        viewBackground = findViewById(R.id.background_view);
        closeView = findViewById(R.id.ivClose);
        video = getVideo();

        if (video == null) {
            if (!isFinishing()) {
                try {
                    new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(getString(R.string.error_playing_video))
                        .setMessage(getString(R.string.your_device_doesnt_support_this_video))
                        .setPositiveButton(getString(R.string.ok),
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog,
                                                                   int which) {
                                                   finish();
                                               }
                                           }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // This bundle only decides whether the player container is shown; each player fragment
        // later gets its own bundle from showChromecast or showExoPlayer.
        Bundle mVideoBundle = SetUpBundleHandler.playVideo(video, sTime);
        if (mVideoBundle == null) {
            frameLayout.setVisibility(View.GONE);
            return;
        }
        frameLayout.setVisibility(View.VISIBLE);
        // Clicks on the background also reach onClick, but they do nothing there, because only
        // R.id.ivClose is handled.
        closeView.setOnClickListener(this);
        viewBackground.setOnClickListener(this);
        // Stops the shared audio player so audio does not play over the video.
        AudioPlayerImpl.getInstance()
                       .stop();

        // Picks the starting player from the cast state at launch; later changes arrive through
        // callBackAction.
        if (ChromeCastHandler.getInstance()
                             .isConnectedChromecast()) {
            showChromecast();
        } else {
            showExoPlayer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Falls back to "0" when there is no intent or the time extra is null or empty.
        String sTime = "0";
        Intent mIntentChanged = getIntent();
        if (mIntentChanged != null) {
            sTime = getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME");
            if (TextUtils.isEmpty(sTime)) sTime = "0";
        }
        setupPlayerOnThumbnail(sTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards lifecycle to the shared cast handler singleton, paired with onResume below.
        ChromeCastHandler.getInstance()
                         .onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the system UI stays hidden after the user returns to the
        // activity.
        UISystemHelper.hideSystemUI(this);
        ChromeCastHandler.getInstance()
                         .onResume();

    }


    @Override
    public void onDestroy() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        super.onDestroy();
    }


    /**
     * Registration here pairs with unregister in onDetachedFromWindow, so callbacks only arrive
     * while the window is attached.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callBackAction == null) {
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onUpdateStatus() {
                    // Refreshes the cast button on the ExoPlayer fragment; nothing happens if the
                    // cast fragment occupies the container.
                    if (getSupportFragmentManager() != null) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
                            LVAWatchVideoUsingExoPlayer videoUsingExoPlayer = (LVAWatchVideoUsingExoPlayer) fragment;
                            videoUsingExoPlayer.setupCastButtonAction();
                        }
                    }
                }

                @Override
                public void onUpdatePlayerStatus(int positionVideoPlaying) {

                }

                @Override
                public void onConnectedChromecast() {
                    // While already casting, the event is ignored. Otherwise it switches to the
                    // cast player only if the handler reports a connection, and refreshes the
                    // ExoPlayer cast button in both cases.
                    if (!isChromecastRunning) {
                        if (ChromeCastHandler.getInstance()
                                             .isConnectedChromecast()) {
                            showChromecast();
                        }
                        if (getSupportFragmentManager() != null) {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                            if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
                                LVAWatchVideoUsingExoPlayer videoUsingExoPlayer = (LVAWatchVideoUsingExoPlayer) fragment;
                                videoUsingExoPlayer.setupCastButtonAction();
                            }
                        }
                    }

                }

                @Override
                public void onDisconnectedChromecast() {
                    // Returns to ExoPlayer only if the cast player was showing; the cast button
                    // refresh below runs either way.
                    if (isChromecastRunning) {
                        showExoPlayer();
                    }

                    if (getSupportFragmentManager() != null) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
                            LVAWatchVideoUsingExoPlayer videoUsingExoPlayer = (LVAWatchVideoUsingExoPlayer) fragment;
                            videoUsingExoPlayer.setupCastButtonAction();
                        }
                    }
                }
            };
        }
        BroadcastChromecastAction.getInstance()
                                 .register(callBackAction);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDetachedFromWindow() {
        BroadcastChromecastAction.getInstance()
                                 .unregister(callBackAction);
        super.onDetachedFromWindow();
    }

    /**
     * The position is read by getVideoInTime before clearFragment, so it still comes from the
     * outgoing player. Extras mark the cast fragment as a preview with secondary-screen type 1.
     * The close button and background are then made visible.
     */
    private void showChromecast() {
        if (video == null) {
            return;
        }
        isChromecastRunning = true;
        Bundle mVideoBundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
        clearFragment();
        mVideoBundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
        mVideoBundle.putBoolean("com.brideno.EXTRA_IS_VIDEO_PREVIEW", true);
        mVideoBundle.putInt("com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN", 1);
        LVAChromecastFragment mFragment = LVAChromecastFragment.newInstance(mVideoBundle);
        addFragment(mFragment, CHROMECAST_PLAYER);
        onVisibilityChange(View.VISIBLE);
    }

    /**
     * Priority order: the position of an IPlayVideoFragment in the container, then the intent's
     * time extra, then "0". For example, with no player yet and an extra of "120", the result is
     * "120"; with an empty extra, it is "0".
     */
    protected String getVideoInTime() {
        String sTime = "";
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof IPlayVideoFragment) {
            sTime = String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        } else if (getIntent() != null) {
            sTime = getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME");
            if (TextUtils.isEmpty(sTime)) {
                sTime = String.valueOf(0);
            }
        } else {
            sTime = String.valueOf(0);
        }
        return sTime;
    }

    /**
     * Audio videos open the podcast screen through AudioHelper.parse and are dropped if parsing
     * yields null; other videos go through setupPlayerOnThumbnail with sTime.
     */
    protected void playVideo(Video video, String sTime) {
        if (video == null) return;
        if (video.isAudio()) {
            Audio audio = AudioHelper.parse(video);
            if (audio == null) return;
            FullScreenNavigator.openPodCast(audio);
        } else
            setupPlayerOnThumbnail(sTime);
    }

    private boolean isMp3File() {
        return video != null && video.getOriginalFilename() != null && video.getOriginalFilename()
                                                                             .contains(".mp3");
    }


    /**
     * A downloaded video plays from its file bundle, and any other video streams. The fragment
     * gets this activity as its ICallbackPlayer, and the current configuration is then passed back
     * into onConfigurationChanged.
     */
    protected void showExoPlayer() {
        if (video == null) {
            return;
        }
        isChromecastRunning = false;
        clearFragment();
        Bundle mVideoBundle;
        if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
            Log.e("BRIDENO", "Playing downloaded video.");
            mVideoBundle = SetUpBundleHandler.playVideoFromFile(video, getVideoInTime());
        } else {
            mVideoBundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
        }
        mVideoBundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
        LVAWatchVideoUsingExoPlayer mFragment = getInstanceFragmentExoPlayer(mVideoBundle);
        mFragment.setCallbackPlayer(this);
        addFragment(mFragment, "watch_player");
        Configuration config = getResources().getConfiguration();
        onConfigurationChanged(config);
    }

    /**
     * Subclasses can override this to supply another LVAWatchVideoUsingExoPlayer built from the
     * same bundle.
     */
    protected LVAWatchVideoUsingExoPlayer getInstanceFragmentExoPlayer(Bundle videoBundle) {
        return LVAWatchVideoUsingExoPlayer.newInstance(videoBundle);
    }


    protected void clearFragment() {
        // remove the current players from the back stack
        FragmentManager manager = getSupportFragmentManager();
        // The count is read once. popBackStack is asynchronous, so the entries keep their indices
        // until the queued pops run after this loop. Each pop is inclusive, which removes every
        // player added by addFragment.
        int iCount = manager.getBackStackEntryCount();

        for (int i = 0; i < iCount; i++) {
            int id = manager.getBackStackEntryAt(i)
                            .getId();
            try {
                manager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                //pass
            }
        }

    }


    /**
     * Each player is added to the back stack so clearFragment can pop it later.
     * commitAllowingStateLoss lets a cast event that arrives after state is saved still swap
     * players, though that transaction may not be restored.
     */
    protected void addFragment(LVAFragment frag, String tag) {
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.video_fragment, frag, tag)
                                   .addToBackStack(null)
                                   .commitAllowingStateLoss();
    }

    /**
     * Null if the activity was started without going through play().
     */
    public String getVideoId() {
        return getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_ID");
    }

    public String getTabId() {
        return getIntent().getStringExtra("com.brideno.EXTRA_TAB_ID");
    }

    @Override
    public void onBackPressed() {
        // Pauses the ExoPlayer fragment before finishing. Back always finishes the activity
        // instead of popping player fragments.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);

        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            LVAWatchVideoUsingExoPlayer videoUsingExoPlayer = (LVAWatchVideoUsingExoPlayer) fragment;
            videoUsingExoPlayer.handlePause();
        }

        finish();
    }

    /**
     * Player callbacks with no effect here; only onVisibilityChange acts on what the player
     * reports.
     */
    @Override
    public void onDisplaySubtitle() {

    }

    @Override
    public void onCompletedPlayer() {

    }

    @Override
    public void onVisibilityChange(int visibility) {
        // The null checks cover layouts from an overridden getLayoutId that lack these views, and
        // calls made before setupPlayerOnThumbnail binds them.
        if (closeView != null) {
            closeView.setVisibility(visibility);
        }
        if (viewBackground != null) {
            viewBackground.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            onBackPressed();
        }
    }

    @Override
    public void onDisplayOptionQuality(boolean isUpdateStatus) {
        // pass
    }

    //Override me
    public int getLayoutId() {
        // Any replacement layout needs R.id.video_fragment, because setupPlayerOnThumbnail calls
        // setVisibility on it without a null check.
        return R.layout.activity_preview;
    }
}
