/*
 * Hosts the Library React component full screen and sends the hardware back button to React while
 * the fragment runs in MainActivity.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;

/**
 * Feature of My Library/Activity
 */
public class MyLibraryTab extends ReactFragment {

    protected static final String IS_PUSH_FROM_NAVIGATION = "IsPushFromNavigation";
    private static final String TAB_NAME = "TAB_NAME";

    public static MyLibraryTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        args.putString(TAB_NAME, GetPropertiesApp.getNameMyLibrary());
        MyLibraryTab fragment = new MyLibraryTab();
        boolean isFromNavigation = true;
        // IsPushFromNavigation is true only when the tab id is empty or null.
        if (!TextUtils.isEmpty(tabId)) {
            isFromNavigation = false;
        }
        args.putBoolean(IS_PUSH_FROM_NAVIGATION, isFromNavigation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle root = getStandardProperties();
        if (getArguments() != null) {
            root.putBoolean(IS_PUSH_FROM_NAVIGATION, getArguments().getBoolean(IS_PUSH_FROM_NAVIGATION, false));

            // A fixed height of 45 is sent to React, together with the stored tab name.
            root.putInt("NavigationBarHeight", 45);
            root.putString(TAB_NAME, getArguments().getString(TAB_NAME));
        }
        return root;
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof MainActivity) {
            ReactInstanceManager reactInstanceManager =
                    ((MainActivity) getActivity()).getCurrentReactInstanceManager();
            // Returning true marks the back press as handled. Outside MainActivity, or without a
            // React instance manager, the parent class decides.
            if (reactInstanceManager != null) {
                // let React handle the hardware back inside My Library
                reactInstanceManager.onBackPressed();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }
  
    @Override
    public String getMainComponentName() {
        return "Library";
    }
}
