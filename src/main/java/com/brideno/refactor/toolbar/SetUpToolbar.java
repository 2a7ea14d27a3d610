/*
 * Colours, fonts and fills a toolbar title view from the app's nav-bar properties and first custom
 * font.
 */
package com.brideno.refactor.toolbar;

import android.graphics.Typeface;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;

/**
 * Styles a screen's toolbar.
 */
public class SetUpToolbar {

    // the title in the nav bar's highlight colour, bold
    public static void setupTitleToolbar(TextView textView, String title) {
        textView.setTextColor(GetPropertiesApp.getNavBarHighlight());
        // The bold style is applied on top of the custom typeface.
        textView.setTypeface(LVATabUtilities.getCustomFont1(), Typeface.BOLD);
        textView.setText(title);
    }
}
