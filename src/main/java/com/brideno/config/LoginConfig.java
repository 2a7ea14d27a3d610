/*
 * Reads the sign-in switch from the app properties on every call; nothing is cached.
 */
package com.brideno.config;

import com.brideno.helper.GetPropertiesApp;

/**
 * The app's sign-in switches, from the app properties ("1" is on).
 */
public class LoginConfig {

    // customers sign in with a password (after a store purchase too, to link it to their account)
    public static boolean passwordRequiredForLogin() {
        // A missing property counts as "0", and only the exact text "1" turns the switch on, so
        // "true" leaves it off.
        return GetPropertiesApp.getProperty("PasswordRequiredForLogin", "0").equals("1");
    }
}
