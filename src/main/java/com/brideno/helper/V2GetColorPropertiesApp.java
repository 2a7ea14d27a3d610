/*
 * Turns a colour property into an Android colour int through Color.parseColor.
 */
package com.brideno.helper;

import android.graphics.Color;

/**
 * The app's colours: hex strings of the app properties ("#RRGGBB", "#AARRGGBB", the '#' optional).
 */
public class V2GetColorPropertiesApp {

    // black when the key is missing or not a colour
    public static int getColor(String key) {
        String hex = GetPropertiesApp.getProperty(key, "");
        try {
            // A missing key gives "" and so "#", which parseColor rejects; "FF0000" becomes
            // "#FF0000", opaque red.
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
