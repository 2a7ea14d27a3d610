/*
 * Lazy singleton bridging the Cast framework's SessionManager to BroadcastChromecastAction. Each
 * onResume needs a matching onPause to detach the listener again.
 */
package com.brideno.refactor.exoPlayer;

import com.brideno.core.LVATabUtilities;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Follows the cast device: whether a session is connected now and, while a player screen is
 * resumed, its start and end, handed on through BroadcastChromecastAction.
 */
public class ChromeCastHandler implements SessionManagerListener<CastSession> {
    private static ChromeCastHandler instance;

    public static ChromeCastHandler getInstance() {
        if (instance == null) {
            instance = new ChromeCastHandler();
        }
        return instance;
    }

    private SessionManager getSessionManager() {
        // CastContext.getSharedInstance is fetched on every call, using the app context from
        // LVATabUtilities.
        return CastContext.getSharedInstance(LVATabUtilities.context).getSessionManager();
    }

    public boolean isConnectedChromecast() {
        CastSession session = getSessionManager().getCurrentCastSession();
        // Reads the current session at call time, so it answers even when no listener is attached.
        return session != null && session.isConnected();
    }

    public void onResume() {
        getSessionManager().addSessionManagerListener(this, CastSession.class);
    }

    public void onPause() {
        getSessionManager().removeSessionManagerListener(this, CastSession.class);
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        BroadcastChromecastAction.getInstance().onConnectedChromecast();
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        // An ended session is announced whatever its error code.
        BroadcastChromecastAction.getInstance().onDisconnectedChromecast();
    }
}
