/*
 * Maps a content video onto the player's Audio, reusing the video's id, title, audio URL and
 * medium thumbnail.
 */
package com.brideno.audio;

import com.brideno.core.Video;
import com.brideno.refactor.download.data.DataDownloadType;

/**
 * Turns an audio item of the content into the player's audio.
 */
public class AudioHelper {

    // null unless the video is an audio item with an audio file; its local file is the video's
    public static Audio parse(Video video) {
        // isAudio is tested first, so the file URL is only read for audio items.
        if (!video.isAudio() || video.getAudioFileUrl().isEmpty()) return null;
        return new Audio(video.getVideoId(), video.getTitle(), video.getAudioFileUrl(),
                video.getThumbnailURI("medium"), DataDownloadType.VIDEO);
    }
}
