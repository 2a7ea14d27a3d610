package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.SharedPreferences;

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
}
