/*
 * Tests AutoLoginWebview, the web tab built for tab 104, in a started MainActivity with a
 * signed-in customer. A recording WebView shadow keeps every loaded URL, so the order of the
 * sign-in script can be checked. The first test follows the login page being filled and submitted,
 * the tab being shown once its page finishes, and the reset on the auto-login broadcast after
 * sign-out, including the 2.5 s guard. The second covers the hide-blur property, a broadcast with
 * no page to load, and back navigation.
 */
package com.brideno.refactor.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideno.ApiTestSupport;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.MainActivity;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoLoginWebviewTest.RecordingWebView.class)
public class AutoLoginWebviewTest {
    private static final String LOGIN = "https://members.jsjclasses.test/login";
    private static final String URL = "https://members.jsjclasses.test/library";
    // web view, determinateBar, spinner
    private static final int[] SIGNING_IN = {4, 8, 0}, SHOWN = {0, 8, 8};
    private ContentServer server;
    private MainActivity activity;

    // Robolectric's WebView keeps only the last url
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Each WebView gets its own shadow, so this list holds the loads of one view only.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            // Calling super keeps Robolectric's own tracking, so getLastLoadedUrl and the history
            // checks still work.
            super.loadUrl(url);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        activity = ApiTestSupport.startApp();
        // The customer is signed in before each test, so the tab has an email and password to type
        // into the login page.
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AutoLoginWebview open() {
        Bundle args = new Bundle();
        args.putString("TabId", "104");
        AutoLoginWebview tab = new AutoLoginWebview();
        tab.setArguments(args);
        return ApiTestSupport.open(tab, "web");
    }

    private static RecordingWebView web(AutoLoginWebview tab) {
        // The cast works because the Config annotation makes RecordingWebView the shadow of every
        // WebView.
        return (RecordingWebView) shadowOf(tab.mWebView);
    }

    private static int[] shown(AutoLoginWebview tab) {
        return new int[]{tab.mWebView.getVisibility(), tab.progressBar.getVisibility(),
                tab.getView().findViewById(com.facebook.R.id.progress_bar).getVisibility()};
    }

    private void broadcast() {
        activity.sendBroadcast(new Intent("com.brideno.core.AUTOLOGINWV"));
        // Idling the main looper runs the receiver before the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signsInOnTheLoginPageShowsTheTabAndResetsWhenSignedOut() throws Exception {
        AutoLoginWebview tab = open();
        WebView view = tab.mWebView;
        WebViewClient client = web(tab).getWebViewClient();
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertArrayEquals(SIGNING_IN, shown(tab));
        // Another page of the site is intercepted by the client rather than loaded by the view.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://members.jsjclasses.test/home"));
        client.onPageFinished(view, LOGIN);
        // The expected order is the tab's URL, then the login page, then three javascript: loads.
        // They fill the email field, fill the password field and click sign-in.
        assertEquals(Arrays.asList(URL, LOGIN,
                "javascript:var x = document.querySelector('#email').value = '" + ApiTestSupport.EMAIL + "'",
                "javascript:var x = document.querySelector('#password').value = '" + ApiTestSupport.PASSWORD + "';",
                "javascript:document.querySelector('#sign-in').click();"), web(tab).loaded);
        // After sign-in moves on to another page, the client loads the tab's own URL again
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://members.jsjclasses.test/account"));
        assertEquals(URL, web(tab).getLastLoadedUrl());
        client.onPageFinished(view, URL);
        assertArrayEquals(SHOWN, shown(tab));

        // ignored within 2.5 s of the tab's creation, and of the last one taken
        web(tab).pushEntryToHistory(URL);
        CookieManager.getInstance().setCookie(LOGIN, "session=1");
        SharedPreferences.storeString("external_customer_id", "");
        broadcast();
        // This broadcast comes within 2.5 s of the tab's creation, so it is ignored and history is
        // not cleared.
        assertFalse(web(tab).wasClearHistoryCalled());
        // 2600 ms is just past the 2.5 s window, so the next broadcast is taken.
        Thread.sleep(2600);
        broadcast();
        assertTrue(web(tab).wasClearHistoryCalled());
        // The reset clears history and cookies, loads the login page and goes back to the
        // signing-in visibilities.
        assertNull(CookieManager.getInstance().getCookie(LOGIN));
        assertEquals(LOGIN, web(tab).getLastLoadedUrl());
        assertArrayEquals(SIGNING_IN, shown(tab));
        web(tab).loaded.clear();
        // This third broadcast follows the taken one at once, so it falls in the window and loads
        // nothing.
        broadcast();
        assertTrue(web(tab).loaded.isEmpty());
    }

    @Test
    public void hideBlurShowsThePageAtOnceAndBackSkipsTheLoginPage() {
        // The static tab's properties are changed before the tab opens. With URL removed, the tab
        // has no page of its own to load.
        LVATabUtilities.vidAppTabs.get("104").getProperties().put("WebTabAutoLoginHideBlur", "1");
        LVATabUtilities.vidAppTabs.get("104").getProperties().remove("URL");
        AutoLoginWebview tab = open();
        // With hide blur, the web view and the determinate bar are visible from the start and the
        // spinner is gone.
        assertArrayEquals(new int[]{0, 0, 8}, shown(tab));
        // signed in, and no page loaded yet: none to load
        ReflectionHelpers.setField(tab, "mLastClickTime", 0L);
        broadcast();
        assertTrue(web(tab).loaded.isEmpty());
        web(tab).pushEntryToHistory(LOGIN);
        web(tab).pushEntryToHistory(URL);
        // With only the login page and the tab's URL in history, canBack is false, since going
        // back would only reach the login page.
        assertFalse(tab.canBack());
        web(tab).pushEntryToHistory("https://members.jsjclasses.test/lesson");
        activity.onBackPressed();
        // With a third entry, back goes one step back in the web view, and the tab stays added.
        assertEquals(1, web(tab).getGoBackInvocations());
        assertTrue(tab.isAdded());
    }
}
