package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for React Native's WritableNativeMap: a plain map.
 */
public class WritableNativeMap implements WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /**
     * Returns the live map, where React Native's builds a new one.
     */
    public HashMap<String, Object> toHashMap() {
        return values;
    }
}
