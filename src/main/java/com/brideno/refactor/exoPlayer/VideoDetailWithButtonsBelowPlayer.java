/*
 * A VideoDetailScreen2 variant with its own layout that puts the download icon group in the given
 * view group rather than on the preview. Playback goes straight to Utilities.playVideo with the
 * requested time, and the deletion, track and per-video setup hooks are left empty.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.VidApp.JSJClasses.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

/**
 * Detail screen with the icons and a sharing view below the image; it plays as VideoDetailScreen
 * does, and deletion, track selection and per-video setup do nothing here.
 */
public class VideoDetailWithButtonsBelowPlayer extends VideoDetailScreen2 {

    @Override
    public void deletedVideo(Video mVideo) {
    }

    @Override
    public void onSelected(TrackInfo trackInfo) {
    }

    @Override
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup viewGroup, String videoID) {
        // fullScreenPreview is passed on, but the base IconGroupHandler ignores it and uses
        // viewGroup.
        return new IconGroupHandler(inflater, viewGroup, fullScreenPreview, videoID);
    }

    @Override
    protected void playTo(String sTime, Video mVideo) {
        Utilities.playVideo(mVideo, sTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_video_buttons_below_player;
    }

    @Override
    protected void setupForVideo(Video mVideo) {
    }
}
