/*
 * Holds the API's base URL and key in public static fields that load fills in.
 */
package com.brideno.core;

import com.brideno.helper.GetPropertiesApp;

/**
 * Where the app's API is: base URL and key, from the app properties unless already set.
 */
public class IntegrationVidApp {
    public static String apiBaseURL;
    public static String apiKey;

    public static void load() {
        // Only a null field is read from the properties, so values set earlier are kept; a missing
        // property becomes "", which is not null, so later loads skip it.
        if (apiBaseURL == null) apiBaseURL = GetPropertiesApp.getProperty("ApiBaseURL", "");
        if (apiKey == null) apiKey = GetPropertiesApp.getProperty("ApiKey", "");
    }
}
