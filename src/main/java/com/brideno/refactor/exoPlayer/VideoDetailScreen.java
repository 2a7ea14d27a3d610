/*
 * Video detail screen built on VideoDetailScreen2, where a feature flag chooses how the icon group
 * is laid out. Playback goes through Utilities.playVideo with the chosen start time. The delete,
 * track-selection and per-video setup hooks do nothing here.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.VidApp.JSJClasses.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

public class VideoDetailScreen  extends VideoDetailScreen2 {

	@Override
	public void deletedVideo(Video mVideo) {
	}

	@Override
	protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup viewGroup, String videoID) {
		// The flag decides between icons below the image and icons placed on top; both handlers
		// get the same inflater, parent, preview and id.
		if (ConditionUsingFeature.isDisplayButtonsBellowImage()) {
			return new IconGroupHandler(inflater, viewGroup, fullScreenPreview, videoID);
		} else {
			return new IconGroupOnTheTopHandler(inflater, viewGroup, fullScreenPreview,videoID);
		}
	}

	@Override
	protected void playTo(String sTime, Video mVideo) {
		Utilities.playVideo(mVideo, sTime);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_detail_video_player_on_thumbnail;
	}

	@Override
	public void onSelected(TrackInfo trackInfo) {

	}

	@Override
	protected void setupForVideo(Video mVideo) {

	}
}
