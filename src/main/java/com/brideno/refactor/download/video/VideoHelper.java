/*
 * Static helpers that derive a video's download status from VideoDownloader,
 * DownloadVideoSharePreferences and the file on disk, plus display text for its duration.
 */
package com.brideno.refactor.download.video;

import android.text.TextUtils;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;

/**
 * Helpers on videos.
 */
public class VideoHelper {

    // a live stream is a video with a LiveEventStartDate
    public static boolean isLiveVideo(Video video) {
        return video.getTimestampLiveStream() > 0;
    }

    // no collection download queued the video
    public static boolean isVideoOutsideDownloadCollection(Video video) {
        return TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId()));
    }

    // DOWNLOADING while a task runs or a resume waits for wifi, DOWNLOADED when the file is there
    public static DownloadStatus getStatusDownload(Video video) {
        String videoId = video.getVideoId();
        // A running task or a stored URL is checked first and wins, even when the file already
        // exists.
        if (VideoDownloader.getInstance().isDownloading(videoId) || DownloadVideoSharePreferences.getInstance().isContain(videoId)) {
            return DownloadStatus.DOWNLOADING;
        }
        return VideoDownloader.getDownloadFile(videoId).exists() ? DownloadStatus.DOWNLOADED : DownloadStatus.PENDING;
    }

    // "10 min" for 600 seconds, "" without a duration
    public static String getTimeMinutesV2(Video video) {
        int seconds;
        try {
            // A non-numeric or null duration makes parseInt throw NumberFormatException, which
            // returns "".
            seconds = Integer.parseInt(video.getDurationSeconds());
        } catch (NumberFormatException e) {
            return "";
        }
        if (seconds <= 0) return "";
        // Rounded to the nearest minute, never below 1: 29 seconds gives 1, and 90 seconds gives
        // 2.
        return Math.max(1, Math.round(seconds / 60f)) + " " + LVATabUtilities.getLocalizedString(R.string.min);
    }

    public static int getIconSubTitleV2(Video video) {
        // The video is not consulted; every video gets the clock icon.
        return R.drawable.ic_clock;
    }
}
