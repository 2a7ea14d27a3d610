package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableMap (data sent to JavaScript): the puts the app uses.
 */
public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);
}
