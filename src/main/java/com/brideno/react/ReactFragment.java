/*
 * Gives each React screen the same setup: onCreateView inflates getLayout, starts a ReactRootView
 * with the subclass's component name and properties, and puts it in the layout's react_container.
 * Subclasses build their properties on getStandardProperties, so every screen sends its component
 * name, app id, customer id and dark mode.
 */
package com.brideno.react;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;
import com.facebook.react.ReactRootView;

/**
 * A screen drawn by React's JavaScript: its layout holds a ReactRootView started with the main
 * activity's React instance manager, the screen's component and its initial properties.
 */
public abstract class ReactFragment extends LVAFragment {
    /**
     * Null until onCreateView runs.
     */
    protected ReactRootView reactRootView;

    // a plain container; screens with a toolbar have their own layout
    protected int getLayout() {
        // Any layout returned must hold a ViewGroup with the id react_container.
        return R.layout.fragment_react;
    }

    public abstract String getMainComponentName();

    public abstract Bundle getInitialProperties();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        reactRootView = new ReactRootView(getContext());
        // The host activity must be MainActivity or the cast throws; getInitialProperties is
        // called here, so a subclass's arguments must already be set.
        reactRootView.startReactApplication(((MainActivity) requireActivity()).getCurrentReactInstanceManager(),
                getMainComponentName(), getInitialProperties());
        ((ViewGroup) view.findViewById(R.id.react_container)).addView(reactRootView);
        return view;
    }

    // the properties every screen gives React
    protected Bundle getStandardProperties() {
        Bundle args = new Bundle();
        args.putString("ReactView", getMainComponentName());
        args.putString("AppId", LVATabUtilities.appId);
        args.putString("CustomerId", Utilities.getExternalCustomerID());
        // isDark as load set it; false if the properties were never read.
        args.putBoolean("DarkMode", GetPropertiesApp.isDark);
        return args;
    }

    protected String getTabId() {
        // No arguments or no TabId gives null.
        return getArguments() == null ? null : getArguments().getString("TabId");
    }

    // what the toolbar presenter gets beyond the tab: the screen's arguments
    protected Bundle getToolbarData() {
        return getArguments();
    }
}
