package com.onesignal;

/**
 * Stand-in for OneSignal's SDK (push notifications): no push service runs here, so there are no
 * OneSignal notifications to clear.
 */
public class OneSignal {

    /**
     * Empty here, where OneSignal's clears its shown notifications.
     */
    public static void clearOneSignalNotifications() {
    }
}
