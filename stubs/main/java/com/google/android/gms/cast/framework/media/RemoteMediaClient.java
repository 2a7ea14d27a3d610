package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

/**
 * Stand-in for the Cast framework's RemoteMediaClient: keeps the media loaded on the device and
 * its position in milliseconds (the device moves it; here seek does).
 */
public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private long position;

    /**
     * autoplay is ignored, and the Cast SDK's load returns a PendingResult.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        position = playPosition;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getApproximateStreamPosition() {
        return position;
    }

    public void seek(long position) {
        this.position = position;
    }
}
