package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Cast SDK's MediaMetadata: named text values (the title) of a media item.
 */
public class MediaMetadata {
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    private final Map<String, String> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
