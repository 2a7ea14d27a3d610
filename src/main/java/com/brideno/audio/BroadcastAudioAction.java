/*
 * Sends one plain broadcast for each playback event, carrying only its action string and no
 * extras. Screens that want these events register receivers for the same strings.
 */
package com.brideno.audio;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's screens how the audio player's playback changed.
 */
public class BroadcastAudioAction {
    /**
     * The action is the only data sent, so a receiver tells events apart by comparing the intent's
     * action with these constants.
     */
    public static final String ACTION_READY = "com.brideno.audio.READY";
    public static final String ACTION_PAUSE = "com.brideno.audio.PAUSE";
    public static final String ACTION_RESUME = "com.brideno.audio.RESUME";
    public static final String ACTION_COMPLETED = "com.brideno.audio.COMPLETED";
    public static final String ACTION_ERROR = "com.brideno.audio.ERROR";

    public static void sendReady(Context context) {
        send(context, ACTION_READY);
    }

    public static void sendPause(Context context) {
        send(context, ACTION_PAUSE);
    }

    public static void sendResume(Context context) {
        send(context, ACTION_RESUME);
    }

    public static void sendCompleted(Context context) {
        send(context, ACTION_COMPLETED);
    }

    public static void sendError(Context context) {
        send(context, ACTION_ERROR);
    }

    // to the app's own package only; no context, no broadcast
    private static void send(Context context, String action) {
        if (context == null) return;
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
