package com.brideno.react.nativeModule;

import com.facebook.react.bridge.Promise;

import java.util.HashSet;
import java.util.Set;

/**
 * The native module React's JavaScript calls; here only what the app reads of it.
 */
public class NativeComponent {
    // download ids whose progress React's JavaScript follows
    public static final Set<String> poolAudioListenerFromRN = new HashSet<>();

    // the answer React's JavaScript waits for after starting a purchase: resolved when a purchase
    // completes, rejected when the flow ends without one
    public static Promise promiseBilling;
}
