/*
 * Answers the app's on/off switches: each method reads one key of the properties loaded by
 * GetPropertiesApp, with "0" as the default, and is on only for the exact string "1".
 */
package com.brideno.helper;

/**
 * The app's feature switches, from the app properties ("1" is on).
 */
public class ConditionUsingFeature {

    public static boolean requirePassportInHeaderForAllAPI() {
        // Any other value, such as "true" or "01", counts as off, and before the properties are
        // loaded every switch reads off.
        return GetPropertiesApp.getProperty("RequirePassportInHeaderForAllAPI", "0").equals("1");
    }

    // the details screen's icons go below the image instead of on it
    public static boolean isDisplayButtonsBellowImage() {
        return GetPropertiesApp.getProperty("DisplayButtonsBellowImage", "0").equals("1");
    }

    // the screens drawn by React (the sign-up screen after a purchase among them)
    public static boolean isRNMigrationContentScreens() {
        return GetPropertiesApp.getProperty("RNMigrationContentScreens", "0").equals("1");
    }

    // the purchase screen asks whether the customer opts in to marketing
    public static boolean isEnableMarketingCommunicationInPurchaseScreen() {
        return GetPropertiesApp.getProperty("EnableMarketingCommunicationInPurchaseScreen", "0").equals("1");
    }
}
