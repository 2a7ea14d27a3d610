/*
 * Lazy singleton holding the screens that want cast connection news. ChromeCastHandler calls its
 * two fan-out methods, which notify each registered CallBackAction in registration order.
 */
package com.brideno.refactor.exoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the cast device's connection changes to every registered screen.
 */
public class BroadcastChromecastAction {
    private static BroadcastChromecastAction instance;
    /**
     * Screens are held strongly, so a screen stays referenced until it unregisters.
     */
    private final List<CallBackAction> callBackActions = new ArrayList<>();

    public static BroadcastChromecastAction getInstance() {
        if (instance == null) {
            instance = new BroadcastChromecastAction();
        }
        return instance;
    }

    public void register(CallBackAction callBackAction) {
        // Duplicates are skipped, so a screen that registers twice is told once and a single
        // unregister removes it.
        if (!callBackActions.contains(callBackAction)) callBackActions.add(callBackAction);
    }

    public void unregister(CallBackAction callBackAction) {
        callBackActions.remove(callBackAction);
    }

    // a copy: a screen may unregister while it is told
    public void onConnectedChromecast() {
        for (CallBackAction callBackAction : new ArrayList<>(callBackActions)) {
            callBackAction.onConnectedChromecast();
        }
    }

    public void onDisconnectedChromecast() {
        for (CallBackAction callBackAction : new ArrayList<>(callBackActions)) {
            callBackAction.onDisconnectedChromecast();
        }
    }

    public interface CallBackAction {
        /**
         * onUpdateStatus and onUpdatePlayerStatus are never called by this class; only the
         * connection methods are dispatched.
         */
        void onUpdateStatus();

        void onUpdatePlayerStatus(int positionVideoPlaying);

        void onConnectedChromecast();

        void onDisconnectedChromecast();
    }
}
