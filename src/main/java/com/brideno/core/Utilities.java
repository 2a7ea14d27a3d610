package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.SharedPreferences;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * The signed-in customer, kept in the app's preferences.
 */
public class Utilities {
    private static final String CUSTOMER_ID = "external_customer_id";
    private static final String CUSTOMER_EMAIL = "customer_email";

    public static String getExternalCustomerID() {
        return SharedPreferences.getString(CUSTOMER_ID);
    }

    public static String getCustomerEmail() {
        return SharedPreferences.getString(CUSTOMER_EMAIL);
    }

    public static boolean userIsSignedIn() {
        return !TextUtils.isEmpty(getExternalCustomerID());
    }

    // the password is stored encrypted
    public static void storeCustomer(String customerId, String email, String password) {
        SharedPreferences.storeString(CUSTOMER_ID, customerId);
        SharedPreferences.storeString(CUSTOMER_EMAIL, email);
        SharedPreferences.storePassword(LVATabUtilities.context, password);
    }

    // React's list of downloads reloads
    public static void reloadDownloadFragment() {
        LVARNEventEmitter.getInstance().sendEvent("ReloadDownload", new WritableNativeMap());
    }

    // ... naming the video a collection download fetched and that collection
    public static void reloadDownloadFragment(int status, String videoId, String collectionId) {
        WritableMap event = new WritableNativeMap();
        event.putInt("Status", status);
        event.putString("VideoId", videoId);
        event.putString("CollectionId", collectionId);
        LVARNEventEmitter.getInstance().sendEvent("ReloadDownload", event);
    }
}
