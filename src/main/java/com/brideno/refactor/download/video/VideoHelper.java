package com.brideno.refactor.download.video;

import com.brideno.core.Video;

/**
 * Helpers on videos.
 */
public class VideoHelper {

    // a live stream is a video with a LiveEventStartDate
    public static boolean isLiveVideo(Video video) {
        return video.getTimestampLiveStream() > 0;
    }
}
