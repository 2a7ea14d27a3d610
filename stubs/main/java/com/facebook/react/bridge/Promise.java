package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Promise (a JavaScript call's pending answer): the JavaScript side
 * that would get the answer cannot run here, so whoever makes the call supplies it.
 */
public interface Promise {
    void resolve(Object value);

    /**
     * React Native's Promise also has other reject forms.
     */
    void reject(Throwable throwable);
}
