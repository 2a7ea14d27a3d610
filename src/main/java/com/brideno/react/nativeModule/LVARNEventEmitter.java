/*
 * Passes named events with their map to React's JavaScript through one shared instance.
 */
package com.brideno.react.nativeModule;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTDeviceEventEmitter;

/**
 * Sends events to React's JavaScript through the device event emitter.
 */
public class LVARNEventEmitter {
    /**
     * Made when the class loads, so getInstance never returns null.
     */
    private static final LVARNEventEmitter instance = new LVARNEventEmitter();

    public static LVARNEventEmitter getInstance() {
        return instance;
    }

    public void sendEvent(String eventName, WritableMap params) {
        RCTDeviceEventEmitter.getInstance().emit(eventName, params);
    }
}
