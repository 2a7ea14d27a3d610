package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Stand-in for the Cast framework's CastSession: a connected device and its media client.
 */
public class CastSession {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    /**
     * Always true here, even after the session has ended.
     */
    public boolean isConnected() {
        return true;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
