/*
 * The value returned by the videos request. MainActivity stores only the video map, as
 * LVATabUtilities.vidAppVideos, where IconGroupHandler later looks videos up by id; references are
 * kept as given.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Video;

import java.util.List;
import java.util.Map;

/**
 * The parsed videos, keyed by VideoId, and the ids of the videos that have a preview video.
 */
public class GettingVideoData {
    private final Map<String, Video> videos;
    private final List<String> videoIds;

    public GettingVideoData(Map<String, Video> videos, List<String> videoIds) {
        this.videos = videos;
        this.videoIds = videoIds;
    }

    public Map<String, Video> getVideos() {
        return videos;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }
}
