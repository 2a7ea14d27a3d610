/*
 * Keeps the app's settings, login details, playback flags, per-item JSON and deep-link domains in
 * one private SharedPreferences file, named after the package name. Each public method is a thin
 * named wrapper around a fixed key or a key prefix. Methods without a Context parameter reach the
 * file through the static LVATabUtilities.mainActivity or LVATabUtilities.context fields, so they
 * do nothing, or return a fallback, until those are set. Methods with a Context use the caller's
 * Context and return a per-setting fallback when it is null. Most writes use apply(), which
 * updates memory at once and writes to disk in the background; saveAccessToken uses commit().
 */
package com.brideno.helper;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

/**
 * Stateless holder of static helpers; every method opens the same file, so all keys share one
 * namespace and must stay distinct.
 */
public class SharedPreferences {

    private static final String PASSWORD_KEY = "password_key";
    private static final String EVENTS_CALENDAR = "events_calender";
    private static final String ALLOW_AUTO_PLAY = "allow_auto_play";
    private static final String ALLOW_BACKGROUND_AUDIO_SETTING = "allow_background_audio_setting";
    private static final String CONTINUE_VIDEO_IN_BACKGROUND_SETTING = "continue_video_in_background_setting";
    private static final String DOWNLOAD_SETTING = "download_setting";
    private static final String IS_SCHEDULED_TO_START = "is_scheduled_to_start";
    private static final String SAVE_FILE_FOR_JWPPLAYER = "save_file_for_jwplayer";
    private static final String SAVE_FILE_FOR_VHX = "save_file_for_vhx";
    private static final String RECEIVE_NOTIFICATION = "receive_notification";
    private static final String LATEST_ACTION_ALARM = "com.brideno.core.ACTION_ALARM";

    /**
     * Public and not final, unlike the other keys, so assigning it elsewhere changes which entry
     * getAccessToken and saveAccessToken use.
     */
    public static String ACCESS_TOKEN = "accessToken";
    private static String USER_NAME = "user_name";
    private static String USER_IMAGE_URL = "user_image_url";

    // for deeplinking management
    private static final String DEEPLINK_DEFAULT_DOMAIN = "DeepLinkingDefaultLinkDomain";
    private static final String DEEPLINK_ALTERNATE_DOMAIN = "DeepLinkingAlternateLinkDomain";

    /**
     * Paired with PASSPORT_EXPIRES; the two have separate clear methods, so clearing one leaves
     * the other in place.
     */
    private static final String PASSPORT_ID = "passport_Id";
    private static final String PASSPORT_EXPIRES = "passport_expires";

    private static final String DEFAULT_QUALITY = "default_quality";

    /**
     * The key comes from CUSTOM_TEARMS_ACCEPTED(), a method that returns a fixed string, so it
     * behaves like the constants above.
     */
    public static void setCustomTermAccepted(boolean accepted) {
        storeBoolean(CUSTOM_TEARMS_ACCEPTED(), accepted);
    }

    /**
     * Returns false both when the flag was never stored and when mainActivity is null, so callers
     * cannot tell those cases apart.
     */
    public static boolean isCustomTermsAccepted() {
        return getBoolean(CUSTOM_TEARMS_ACCEPTED());
    }

    public static void setShowedOnBoardScreenFirstTime(boolean showed) {
        storeBoolean(SHOW_ONBOARDSCREEN_FIRST_TIME(), showed);
    }

    public static boolean isShowedOnBoardScreenFirstTime() {
        return getBoolean(SHOW_ONBOARDSCREEN_FIRST_TIME());
    }

    /**
     * The write is dropped silently when mainActivity is null, so a flag set before that field is
     * assigned is lost.
     */
    private static void storeBoolean(String key, boolean value) {
        if (LVATabUtilities.mainActivity == null) return;
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    // clear value of key
    private static void clear(String key) {
        if (LVATabUtilities.mainActivity == null) return;
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Checks mainActivity for null but takes the file name from LVATabUtilities.context, so both
     * fields must be set for the read to reach the file.
     */
    private static boolean getBoolean(String key) {
        if (LVATabUtilities.mainActivity == null) return false;
        return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.context.getPackageName(), MODE_PRIVATE).getBoolean(key, false);
    }

    // store the String data into sharedPreferences
    public static void storeString(String key, String data) {
        if (LVATabUtilities.mainActivity == null) return;
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).edit().putString(key, data).apply();
    }

    // get the String data from sharedPreferences
    public static String getString(String key) {
        if (LVATabUtilities.context == null) return "";
        return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), MODE_PRIVATE).getString(key, "");
    }

    private static void storeInt(String key, int value) {
        if (LVATabUtilities.mainActivity == null) return;
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Shared by setPassportExpires; like the other store helpers it does nothing while
     * mainActivity is null.
     */
    private static void storeLong(String key, long value) {
        if (LVATabUtilities.mainActivity == null) return;
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * Returns -1 when mainActivity is null but 0 when the key is missing, so after
     * clearPassportExpires the result is 0, not -1.
     */
    private static long getLong(String key) {
        if (LVATabUtilities.mainActivity == null) return -1;
        return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).getLong(key, 0);
    }

    /**
     * Same fallbacks as getLong: -1 with no mainActivity, 0 for a missing key.
     */
    private static int getInt(String key) {
        if (LVATabUtilities.mainActivity == null) return -1;
        return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).getInt(key, 0);
    }

    private static final String ID_VIDEO_KEY = "id_video_key";

    // save current video ID into shared preferences
    public static void storeIdVideo(String idVideo) {
        storeString(ID_VIDEO_KEY, idVideo);
    }

    // get current video ID from shared preferences
    public static String getIdVideo() {
        return getString(ID_VIDEO_KEY);
    }

    // store the current notification flag into shared preferences
    public static void storeNotification(Context context, String fragmentTag, boolean isDeactive) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putBoolean("notification-" + fragmentTag, isDeactive).apply();
    }

    // get the current notification flag from shared preferences
    public static boolean getNotification(Context context, String fragmentTag) {
        if (context == null) return false;
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("notification-" + fragmentTag, false);
    }

    // store encrypted password into shared preferences
    public static void storePassword(Context context, String password) {

        if (context == null) return;

        // a null password is stored as empty
        if (password == null) {
            context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putString(PASSWORD_KEY, "").apply();
            return;
        }

        // Only the AutoLoginCredential.encrypt output is stored; getPassword must pass it back
        // through AutoLoginCredential.decryptString.
        String encryptedPassword = AutoLoginCredential.encrypt(password);

        //store new password
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putString(PASSWORD_KEY, encryptedPassword).apply();

    }

    // get decrypted password from shared preferences
    public static String getPassword(Context context) {
        // Returns "" for a null context without calling decryptString; otherwise it passes the
        // stored value, or "" when none is stored, to decryptString.
        if (context == null) return "";
        String encryptedPassword = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString(PASSWORD_KEY, "");
        return AutoLoginCredential.decryptString(encryptedPassword);
    }

    // save last user name into shared preferences
    public static void saveUserName(Context context, String name) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putString(USER_NAME, name).apply();
    }

    // get last user name from shared preferences
    public static String getUserName(Context context) {
        if (context == null) return "";
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString(USER_NAME, "");
    }

    // save last used user Avatar into shared preferences
    public static void saveUserAvatar(Context context, String avatarUrl) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putString(USER_IMAGE_URL, avatarUrl).apply();
    }

    // get last user Avatar from shared preferences
    public static String getAvatar(Context context) {
        if (context == null) return "";
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString(USER_IMAGE_URL, "");
    }

    /**
     * Has no null check, unlike most methods here, so mainActivity must be set before it is
     * called.
     */
    public static String getAccessToken() {
        return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).getString(ACCESS_TOKEN, "");
    }

    /**
     * commit() writes to disk before returning, unlike apply() elsewhere; its boolean result is
     * ignored, and mainActivity must be non-null.
     */
    public static void saveAccessToken(String accessToken) {
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).edit().putString(ACCESS_TOKEN, accessToken).commit();
    }

    public static void saveDownloadViaWifiSetting(Context context, boolean isDownloadViaWifi) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putBoolean(DOWNLOAD_SETTING, isDownloadViaWifi).apply();
    }

    /**
     * Defaults to true both for a null context and for a missing key.
     */
    public static boolean getDownloadViaWifiSetting(Context context) {
        if (context == null) return true;
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean(DOWNLOAD_SETTING, true);
    }

    /**
     * The fallback comes from the app property "AutoPlayDefault": only "1" gives true, so "0", the
     * default, or any other value gives false. A stored choice from setAutoPlay overrides it, and
     * a null context returns true without looking at either.
     */
    public static boolean getAutoPlayValue(Context context) {
        if (context == null) return true;
        boolean autoPlayDefault = LVATabUtilities.getAppProperty("AutoPlayDefault", "0").equals("1");
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean(ALLOW_AUTO_PLAY, autoPlayDefault);
    }

    public static void setAutoPlay(Context context, boolean allow) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putBoolean(ALLOW_AUTO_PLAY, allow).apply();
    }

    public static void saveContinueVideoInBackgroundSetting(Context context, boolean continueVideoInBackground) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putBoolean(CONTINUE_VIDEO_IN_BACKGROUND_SETTING, continueVideoInBackground).apply();
    }

    public static boolean getContinueVideoInBackgroundSetting(Context context) {
        if (context == null) return true;
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean(CONTINUE_VIDEO_IN_BACKGROUND_SETTING, true);
    }

    public static void saveAllowBackgroundAudioSetting(Context context, boolean allowBackgroundAudio) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putBoolean(ALLOW_BACKGROUND_AUDIO_SETTING, allowBackgroundAudio).apply();
    }

    /**
     * The fallbacks differ: a null context gives true, while a missing key with a valid context
     * gives false.
     */
    public static boolean getAllowBackgroundAudioSetting(Context context) {
        if (context == null) return true;
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean(ALLOW_BACKGROUND_AUDIO_SETTING, false);
    }

    public static void saveDefaultQuality(Context context, int defaultQuality) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putInt(DEFAULT_QUALITY, defaultQuality).apply();
    }

    /**
     * Returns 1080 both for a null context and when no quality has been saved.
     */
    public static int getDefaultQuality(Context context) {
        if (context == null) return 1080;
        return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getInt(DEFAULT_QUALITY, 1080);
    }

    /**
     * Stores the flag as a String, not a boolean; "" means never set or no context.
     */
    public static String getIsScheduledToStart(Context context) {
        if (context != null) {
            return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString(IS_SCHEDULED_TO_START, "");
        }
        return "";
    }

    public static void setIsScheduledToStart(Context context, String isSchedule) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putString(IS_SCHEDULED_TO_START, isSchedule).apply();
        }
    }

    /**
     * The key is the prefix joined directly to the caller's key: "42" becomes
     * "save_file_for_jwplayer42". A null context gives null, but a missing entry gives "", so
     * callers must handle both.
     */
    public static String getFileJsonForJWPlayer(Context context, String _stringValueKey) {
        if (context != null) {
            return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString(SAVE_FILE_FOR_JWPPLAYER + _stringValueKey, "");
        }
        return null;
    }

    /**
     * Uses its own prefix, so the same caller key can hold separate JWPlayer and VHX entries; a
     * null context gives null and a missing entry gives "".
     */
    public static String getFileJsonForVHX(Context context, String _stringValueKey) {
        if (context != null) {
            return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString(SAVE_FILE_FOR_VHX + _stringValueKey, "");
        }
        return null;
    }

    public static void setFileJsonForJWPlayer(Context context, String _jsonString, String _stringValueKey) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putString(SAVE_FILE_FOR_JWPPLAYER + _stringValueKey, _jsonString).apply();
        }
    }

    /**
     * Returns false until receivedNewNotification sets the flag, and again after
     * clearReceivedNotification.
     */
    public static boolean isReceivedNewNotification(Context context) {
        if (context != null) {
            return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean(RECEIVE_NOTIFICATION, false);
        }
        return false;
    }

    public static void receivedNewNotification(Context context) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putBoolean(RECEIVE_NOTIFICATION, true).apply();
        }
    }

    /**
     * Stores false instead of removing the key; a read gives the same result either way.
     */
    public static void clearReceivedNotification(Context context) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putBoolean(RECEIVE_NOTIFICATION, false).apply();
        }
    }

    public static void setFileJsonForVHX(Context context, String _jsonString, String _stringValueKey) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().putString(SAVE_FILE_FOR_VHX + _stringValueKey, _jsonString).apply();
        }
    }

    /**
     * Removes only the entry for this caller key; the VHX entry with the same caller key stays.
     */
    public static void removeFileForJWPlayer(Context context, String _stringValueKey) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().remove(SAVE_FILE_FOR_JWPPLAYER + _stringValueKey).apply();
        }
    }

    public static void removeFileForVHX(Context context, String _stringValueKey) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit().remove(SAVE_FILE_FOR_VHX + _stringValueKey).apply();
        }
    }

    /**
     * Null or empty domains are ignored, so an earlier saved domain is kept rather than cleared.
     */
    public static void saveDeeplinkAlternateDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            storeString(DEEPLINK_ALTERNATE_DOMAIN, domain);
        }
    }

    public static void saveDeeplinkDefaultDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            storeString(DEEPLINK_DEFAULT_DOMAIN, domain);
        }
    }

    /**
     * Returns "" when no domain has been saved or LVATabUtilities.context is null.
     */
    public static String getDeeplinkAlternateDomain() {
        return getString(DEEPLINK_ALTERNATE_DOMAIN);
    }

    public static String getDeeplinkDefaultDomain() {
        return getString(DEEPLINK_DEFAULT_DOMAIN);
    }

    public static void setPassportId(String passportId) {
        storeString(PASSPORT_ID, passportId);
    }

    public static String getPassportId() {
        return getString(PASSPORT_ID);
    }

    public static void clearPassportId() {
        clear(PASSPORT_ID);
    }

    /**
     * Needs mainActivity like storeLong; the read back through getPassportExpires returns 0 when
     * nothing is stored.
     */
    public static void setPassportExpires(long expires) {
        storeLong(PASSPORT_EXPIRES, expires);
    }

    public static long getPassportExpires() {
        return getLong(PASSPORT_EXPIRES);
    }

    public static void clearPassportExpires() {
        clear(PASSPORT_EXPIRES);
    }

    /**
     * Returns a fixed key string; changing it would orphan terms acceptance already stored under
     * the old key.
     */
    private static String CUSTOM_TEARMS_ACCEPTED() {
        return "custom_terms_accepted";
    }

    /**
     * Returns a fixed key; renaming it would make isShowedOnBoardScreenFirstTime read false for
     * users who already saw the screen.
     */
    private static String SHOW_ONBOARDSCREEN_FIRST_TIME() {
        return "show_onboardscreen_first_time";
    }
}
