/*
 * Styles a tab's toolbar from the app properties and listens for taps on its one navigation
 * button. setupToolbarView must run before dispose, since it is what picks the button. A tap on
 * the menu button opens MainActivity's drawer; any other tap counts as back through
 * MainActivity.onBackPressed, so the top full-screen fragment sees it first.
 */
package com.brideno.refactor.toolbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;

/**
 * Sets up a tab's toolbar: nav-bar colours, the tab's name, and a menu button opening the drawer
 * for a main tab or a back arrow for any other.
 */
public class ToolBarPresenter implements View.OnClickListener {
    private final Toolbar toolbar;
    private final Tab tab;
    private ImageView button;

    // data: the screen's arguments; the toolbar needs nothing of them beyond the tab
    public ToolBarPresenter(Toolbar toolbar, Tab tab, Bundle data) {
        this.toolbar = toolbar;
        this.tab = tab;
    }

    public void setupToolbarView() {
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        SetUpToolbar.setupTitleToolbar(toolbar.findViewById(R.id.title_text),
                LVATabUtilities.getLocalizedString(tab.getName()));
        // Only the exact string "1" marks a main tab; any other value, including null, gives the
        // back arrow.
        button = toolbar.findViewById("1".equals(tab.getIsMainTab()) ? R.id.menu_button : R.id.im_expand);
        button.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
    }

    // the app's title logo
    public static void setupTitle(ImageView imageView, Activity activity) {
        imageView.setImageResource(R.drawable.title_logo);
        imageView.setVisibility(View.VISIBLE);
    }

    public void dispose() {
        button.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        // The choice goes by view id, so the listener serves whichever of the two buttons setup
        // picked.
        if (view.getId() == R.id.menu_button) {
            LVATabUtilities.mainActivity.openDrawerLayout();
        } else {
            LVATabUtilities.mainActivity.onBackPressed();
        }
    }
}
