package com.facebook.react;

/**
 * Stand-in for React Native's ReactInstanceManager (the host of the JavaScript screens). No
 * JavaScript runs here to take the hardware back button, so back goes to the activity's default
 * back handling, as React Native does when no JavaScript handler takes it.
 */
public class ReactInstanceManager {
    private final Runnable defaultBackHandler;

    /**
     * React Native builds this through its builder, not this constructor.
     */
    public ReactInstanceManager(Runnable defaultBackHandler) {
        this.defaultBackHandler = defaultBackHandler;
    }

    public void onBackPressed() {
        defaultBackHandler.run();
    }
}
