package com.brideno.core;

import android.content.Context;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's static state and the helpers the screens and requests call on it.
 */
public class LVATabUtilities {
    public static MainActivity mainActivity;
    public static Context context;
    public static String appId;
    public static Map<String, Tab> vidAppTabs = new HashMap<>();
    public static Map<String, Video> vidAppVideos = new HashMap<>();

    public static String getAppId() {
        return appId;
    }

    public static String getDataSource() {
        return getAppProperty("DataSource", "");
    }

    // a value of the app properties file, or the default when it has none
    public static String getAppProperty(String key, String defaultValue) {
        return GetPropertiesApp.getProperty(key, defaultValue);
    }
}
