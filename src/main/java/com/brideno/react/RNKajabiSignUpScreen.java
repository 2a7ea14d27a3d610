/*
 * Shows React's "KajabiSignUp" component with the standard properties only; newInstance sets no
 * arguments, so getTabId answers null for it.
 */
package com.brideno.react;

import android.os.Bundle;

/**
 * The sign-up (and sign-in) screen of a Kajabi app drawn by React, opened after a store purchase.
 */
public class RNKajabiSignUpScreen extends ReactFragment {

    public static RNKajabiSignUpScreen newInstance() {
        return new RNKajabiSignUpScreen();
    }

    @Override
    public String getMainComponentName() {
        return "KajabiSignUp";
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }
}
