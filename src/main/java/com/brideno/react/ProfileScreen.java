/*
 * Shows React's "Profile" component with only the properties every React screen is given.
 */
package com.brideno.react;

import android.os.Bundle;

/**
 * The profile and settings screen, drawn by React's "Profile" component.
 */
public class ProfileScreen extends ReactFragment {

    @Override
    public String getMainComponentName() {
        return "Profile";
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }
}
