/*
 * Plays the video locally with ExoPlayer, with a cast button and callbacks to a host. The player
 * exists only between onViewCreated and onDestroyView: it is built, given the media item at the
 * start offset, prepared and started once the view exists, then released and nulled. handlePause
 * and getVideoInTime therefore check for null and do nothing or return 0. The host registers
 * through setCallbackPlayer to learn when the controller shows or hides and when playback ends.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVAFragment;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays the bundle's EXTRA_VIDEO_TITLE_LD (a URL or a file path) with ExoPlayer from
 * EXTRA_VIDEO_IN_TIME (seconds).
 */
public class LVAWatchVideoUsingExoPlayer extends LVAFragment implements IPlayVideoFragment {
    /**
     * Optional, and read at each event rather than captured, so it may be set before or after the
     * view is created.
     */
    private ICallbackPlayer callbackPlayer;
    private SimpleExoPlayer player;
    private View castButton;

    public static LVAWatchVideoUsingExoPlayer newInstance(Bundle videoBundle) {
        LVAWatchVideoUsingExoPlayer fragment = new LVAWatchVideoUsingExoPlayer();
        fragment.setArguments(videoBundle);
        return fragment;
    }

    public void setCallbackPlayer(ICallbackPlayer callbackPlayer) {
        this.callbackPlayer = callbackPlayer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        castButton = view.findViewById(R.id.cast_button);
        // castButton must be assigned first, because setupCastButtonAction returns early while it
        // is null; the method can be called again later to refresh the button's visibility.
        setupCastButtonAction();
        PlayerView playerView = view.findViewById(R.id.player_view);
        // Set before the URL check, so visibility changes still reach the host when there is
        // nothing to play.
        playerView.setControllerVisibilityListener(visibility -> {
            if (callbackPlayer != null) callbackPlayer.onVisibilityChange(visibility);
        });
        // no URL: the video is temporarily unavailable, nothing to play
        String url = getArguments().getString("com.brideno.EXTRA_VIDEO_TITLE_LD");
        if (TextUtils.isEmpty(url)) return;

        player = new SimpleExoPlayer.Builder(requireContext()).build();
        // Only STATE_ENDED is forwarded; idle, buffering and ready changes are ignored.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED && callbackPlayer != null) callbackPlayer.onCompletedPlayer();
            }
        });
        playerView.setPlayer(player);
        long startSeconds = Long.parseLong(getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
        // The start offset goes in with the media item, in milliseconds, so playback begins there
        // rather than seeking afterwards; 75 s becomes 75000 ms.
        player.setMediaItem(MediaItem.fromUri(url), startSeconds * 1000);
        player.prepare();
        player.play();
    }

    // the cast button shows only while a cast device is connected
    public void setupCastButtonAction() {
        if (castButton == null) return;
        castButton.setVisibility(ChromeCastHandler.getInstance().isConnectedChromecast() ? View.VISIBLE : View.GONE);
    }

    public void handlePause() {
        if (player != null) player.pause();
    }

    @Override
    public long getVideoInTime() {
        // getCurrentPosition is in milliseconds and the division truncates; with no player it
        // reports 0.
        return player == null ? 0 : player.getCurrentPosition() / 1000;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            // Releasing here pairs with creation in onViewCreated, so a recreated view builds a
            // fresh player; nulling the field turns handlePause and getVideoInTime into no-ops.
            player.release();
            player = null;
        }
        // With the reference gone, setupCastButtonAction returns early until a view is created
        // again.
        castButton = null;
    }
}
