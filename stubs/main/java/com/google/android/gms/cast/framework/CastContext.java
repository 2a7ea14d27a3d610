package com.google.android.gms.cast.framework;

import android.content.Context;

/**
 * Stand-in for the Cast framework's CastContext (the real one needs Google Play services on the
 * device): the app's one session manager.
 */
public class CastContext {
    private static CastContext sharedInstance;
    private final SessionManager sessionManager = new SessionManager();

    /**
     * The context is ignored, where the Cast framework uses it to build the instance.
     */
    public static CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
