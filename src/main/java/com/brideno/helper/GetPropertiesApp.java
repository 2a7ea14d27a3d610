/*
 * Holds the app's configuration as one static JSON object: load reads the asset file once at
 * start, and every getter, including the colour ones that go through V2GetColorPropertiesApp,
 * looks its key up in that object on each call, answering its default until load succeeds.
 */
package com.brideno.helper;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the app properties (assets/app_properties.json) at start and answers their values.
 */
public class GetPropertiesApp {
    private static final String FILE_NAME = "app_properties.json";
    private static JSONObject properties = new JSONObject();
    public static boolean isDark;

    public static void load(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, writing only the count read, since
            // the last chunk is usually only partly filled.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                data.write(buffer, 0, read);
            }
            // If the text is not valid JSON the exception skips both assignments, so the earlier
            // properties and isDark stay as they were.
            properties = new JSONObject(data.toString("UTF-8"));
            isDark = getProperty("DarkMode", "0").equals("1");
        } catch (IOException | JSONException e) {
            Log.e("BRIDENO", "app properties not read", e);
        }
    }

    public static String getProperty(String key, String defaultValue) {
        // A missing key gives the default; a number is answered as its text, so a value of 1
        // matches "1" just as the string does.
        return properties.optString(key, defaultValue);
    }

    public static int getHighlightHEX() {
        return V2GetColorPropertiesApp.getColor("HighlightHEX");
    }

    // the app's wording of a text ("Localization" maps texts to it), else the text itself
    public static String getLocalizedString(String text) {
        JSONObject localization = properties.optJSONObject("Localization");
        // Example: with {"Save":"Keep"} under Localization, "Save" gives "Keep" and "Cancel" gives
        // "Cancel"; a null text is answered as null.
        return localization == null || text == null ? text : localization.optString(text, text);
    }

    // the app's custom parameters for GET requests ("CustomUrlParameters"), null when there are none
    public static Map<String, String> getAllCustomUrlForGetMethod() {
        JSONObject custom = properties.optJSONObject("CustomUrlParameters");
        if (custom == null || custom.length() == 0) return null;
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = custom.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, custom.optString(key));
        }
        return params;
    }

    // the url with the app's custom parameters for GET requests added to its query
    public static String appendAllCustomUrl(String url) {
        Map<String, String> custom = getAllCustomUrlForGetMethod();
        if (custom == null) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : custom.entrySet()) {
            // Each pair is encoded and added after any existing query, so a url ending "?p=1" with
            // {"c":"d"} ends "?p=1&c=d"; a name already in the url ends up there twice.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public static int getBackgroundNavBar() {
        return V2GetColorPropertiesApp.getColor("NavBarBackgroundHEX");
    }

    public static int getNavBarHighlight() {
        return V2GetColorPropertiesApp.getColor("NavBarHighlightHEX");
    }

    // the background colour of the screens
    public static int getColorScheme() {
        return V2GetColorPropertiesApp.getColor("ColorSchemeHEX");
    }

    public static String getNameMyLibrary() {
        return getProperty("NameMyLibrary", "My Library");
    }

    // the colour of titles
    public static int getPrimaryItemHEX() {
        return V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
    }
}
