package com.facebook.react.modules.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's device event emitter (events from native code to JavaScript): no
 * JavaScript listens here, so it keeps each event it gets, in order, as {name, data}.
 */
public class RCTDeviceEventEmitter {
    private static final RCTDeviceEventEmitter instance = new RCTDeviceEventEmitter();
    private final List<Object[]> events = new ArrayList<>();

    /**
     * React Native has no getInstance: the emitter is an interface got from the React context.
     */
    public static RCTDeviceEventEmitter getInstance() {
        return instance;
    }

    public void emit(String eventName, Object data) {
        events.add(new Object[]{eventName, data});
    }

    public List<Object[]> getEvents() {
        return events;
    }
}
