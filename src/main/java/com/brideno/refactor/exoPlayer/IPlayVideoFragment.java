package com.brideno.refactor.exoPlayer;

/**
 * A fragment that plays a video.
 */
public interface IPlayVideoFragment {
    // the playing position in whole seconds
    long getVideoInTime();
}
