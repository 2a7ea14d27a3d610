/*
 * Loads typefaces through the application context that MainActivity.onCreate stores, so it must
 * not run before that.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;

import com.brideno.core.LVATabUtilities;

import java.io.IOException;

/**
 * The app's fonts, from its assets.
 */
public class GettingFont {

    // throws when the assets hold no such font
    public static Typeface getTypefaceFromAsset(String fontName) throws IOException {
        // Opening and closing the asset first turns a missing file into an IOException before
        // createFromAsset runs.
        LVATabUtilities.context.getAssets().open(fontName).close();
        return Typeface.createFromAsset(LVATabUtilities.context.getAssets(), fontName);
    }
}
