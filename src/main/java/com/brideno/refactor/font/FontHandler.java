/*
 * Applies one of two bundled SF Pro Text fonts to a TextView by numeric style, and falls back to
 * the system sans-serif when the asset can't be loaded.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

/**
 * Sets a text's font by its style: the title styles (3 to 5) are bold, the others regular.
 */
public class FontHandler {

    public static void setupFont(TextView textView, int style) {
        // Both bounds are inclusive: 3, 4 and 5 get bold, while 2 or 6 get regular.
        String fontName = style >= 3 && style <= 5 ? "SFProText-Bold.otf" : "SFProText-Regular.otf";
        try {
            textView.setTypeface(GettingFont.getTypefaceFromAsset(fontName));
        } catch (Exception e) {
            Log.e("BRIDENO", "font not found: " + fontName, e);
            textView.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
