/*
 * Tests the static SharedPreferences helper under Robolectric. Starting a MainActivity sets the
 * static LVATabUtilities hub that the calls without a context rely on. Values written through one
 * activity are read back through a second one, which shows they live in the package's private
 * preferences file. The context-free calls read through the hub, so clearHub resets it after each
 * test. Without a hub, reads return fixed defaults and writes are dropped.
 */
package com.brideno.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesTest {

    private MainActivity start() {
        // setup() runs the activity to resumed, which is when the hub is filled.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void clearHub() {
        // Clearing the static hub keeps one test's activity from serving the context-free calls of
        // the next test.
        LVATabUtilities.mainActivity = null;
        LVATabUtilities.context = null;
    }

    @Test
    public void settingsAndSessionValuesPersist() {
        MainActivity activity = start();
        SharedPreferences.setAutoPlay(activity, false);
        SharedPreferences.saveDownloadViaWifiSetting(activity, false);
        SharedPreferences.saveDefaultQuality(activity, 720);
        SharedPreferences.setPassportId("passport-1");
        SharedPreferences.setPassportExpires(1234L);
        SharedPreferences.storeIdVideo("v1");

        // A second activity reads the same preferences file, so each value must have been written
        // to storage rather than held by the first activity.
        MainActivity again = start();
        assertFalse(SharedPreferences.getAutoPlayValue(again));
        assertFalse(SharedPreferences.getDownloadViaWifiSetting(again));
        assertEquals(720, SharedPreferences.getDefaultQuality(again));
        assertEquals("passport-1", SharedPreferences.getPassportId());
        assertEquals(1234L, SharedPreferences.getPassportExpires());
        assertEquals("v1", SharedPreferences.getIdVideo());

        SharedPreferences.clearPassportId();
        SharedPreferences.clearPassportExpires();
        assertEquals("", SharedPreferences.getPassportId());
        assertEquals(0L, SharedPreferences.getPassportExpires());
    }

    @Test
    public void passwordIsStoredEncryptedAndReadBack() {
        MainActivity activity = start();
        SharedPreferences.storePassword(activity, "s3cret");
        // Reads the raw stored value under "password_key". It must be non-empty and differ from
        // the plain text, while getPassword still returns the original.
        String stored = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString("password_key", "");
        assertNotEquals("s3cret", stored);
        assertFalse(stored.isEmpty());
        assertEquals("s3cret", SharedPreferences.getPassword(activity));

        SharedPreferences.storePassword(activity, null);
        // Storing null reads back as an empty string rather than the old password.
        assertEquals("", SharedPreferences.getPassword(activity));
    }

    @Test
    public void autoPlayDefaultComesFromTheAppProperty() {
        // app_properties.json sets AutoPlayDefault to "1"
        MainActivity activity = start();
        assertTrue(SharedPreferences.getAutoPlayValue(activity));
        SharedPreferences.setAutoPlay(activity, false);
        assertFalse(SharedPreferences.getAutoPlayValue(activity));
    }

    @Test
    public void defaultsWithoutAContext() {
        // With no context and no hub, every getter falls back to a fixed default. The passport
        // expiry reads as -1 here, whereas clearing it stores 0.
        assertTrue(SharedPreferences.getAutoPlayValue(null));
        assertTrue(SharedPreferences.getDownloadViaWifiSetting(null));
        assertEquals(1080, SharedPreferences.getDefaultQuality(null));
        assertEquals("", SharedPreferences.getPassword(null));
        assertEquals(null, SharedPreferences.getFileJsonForVHX(null, "1"));
        assertEquals("", SharedPreferences.getPassportId());
        assertEquals(-1L, SharedPreferences.getPassportExpires());
        assertFalse(SharedPreferences.isCustomTermsAccepted());
        // a write without an activity is dropped
        SharedPreferences.setPassportId("lost");
        start();
        // A later activity start does not bring back the write made before the hub existed.
        assertEquals("", SharedPreferences.getPassportId());
    }

    @Test
    public void keysAreJoinedAndEmptyDomainsIgnored() {
        MainActivity activity = start();
        SharedPreferences.setFileJsonForJWPlayer(activity, "{}", "42");
        // The stored key is the prefix joined directly to the id, so id "42" becomes
        // "save_file_for_jwplayer42". The VHX getter uses a different key and finds nothing.
        assertEquals("{}", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString("save_file_for_jwplayer42", null));
        assertEquals("", SharedPreferences.getFileJsonForVHX(activity, "42"));
        SharedPreferences.removeFileForJWPlayer(activity, "42");
        assertEquals("", SharedPreferences.getFileJsonForJWPlayer(activity, "42"));

        SharedPreferences.storeNotification(activity, null, true);
        // A null id is joined as the text "null", so it is read back with that string.
        assertTrue(SharedPreferences.getNotification(activity, "null"));

        SharedPreferences.saveDeeplinkDefaultDomain("a.example");
        SharedPreferences.saveDeeplinkDefaultDomain("");
        // An empty domain is ignored, so the earlier non-empty domain stays.
        assertEquals("a.example", SharedPreferences.getDeeplinkDefaultDomain());
    }
}
