package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast framework's SessionManagerListener: a session's start and end.
 */
public interface SessionManagerListener<T> {
    /**
     * The Cast framework's listener also has starting, ending, resuming, suspending and failure
     * callbacks.
     */
    void onSessionStarted(T session, String sessionId);

    void onSessionEnded(T session, int error);
}
