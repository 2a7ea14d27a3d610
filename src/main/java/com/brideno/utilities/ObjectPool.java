/*
 * Maps a null string to the empty string and leaves any other string unchanged.
 */
package com.brideno.utilities;

public class ObjectPool {

    // "" for null, so callers can compare and hash without a null check
    public static String valueString(String value) {
        return value == null ? "" : value;
    }
}
