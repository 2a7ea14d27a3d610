/*
 * A web tab that signs the app's customer into a website by filling and submitting its login form.
 * AutoLoginWebViewClient watches navigation: while isLoggedIn is false it sends every request to
 * the tab's LoginURL and, when that page finishes, injects the stored email and password with
 * JavaScript. After that, the hidden WebView is revealed for the page last requested, tracked in
 * urlComingSoon. A broadcast receiver, registered in setupView and unregistered in onDetach,
 * reacts to sign-in changes by clearing state and reloading. It acts at most once every 2.5
 * seconds.
 */
package com.brideno.refactor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.facebook.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;

public class AutoLoginWebview extends LVAWebTab {
    /**
     * Minimum gap in milliseconds between broadcast-driven refreshes, checked by isRefreshValid.
     */
    private static final long CLICK_TIME_INTERVAL = 2500;
    /**
     * The URL most recently requested, set by shouldOverrideUrlLoading and the receiver; it stays
     * null until the first such request.
     */
    private String urlComingSoon;

    /**
     * A spinner separate from the inherited progressBar, shown while the WebView is hidden during
     * login.
     */
    private ProgressBar progress;

    private UnlockOrLockVideos notificationUnlockVideos;
    /**
     * Starts at construction time, so a broadcast within 2.5 seconds of creating the tab is
     * ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();

    /**
     * Set true when credentials are injected or a signed-in user's page is revealed, and cleared
     * by the receiver on sign-out. It decides whether navigation is redirected to the login page.
     */
    boolean isLoggedIn = false;

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        // let the webpage be fully able to load if we don't want blur during login
        setupFirstTime(view);
        // The receiver is registered only after the initial visibility is set, and onDetach
        // removes it.
        registerUnlockOrLockVideos();
    }

    private void setupFirstTime(View view) {
        progress = view.findViewById(R.id.progress_bar);
        // A tab property "WebTabAutoLoginHideBlur" of "1" shows the page during login. Otherwise
        // the page stays hidden behind the spinner until showWebview(String) reveals it.
        if (isVisibleLoginProgressToUser()) {
            // show webview right away
            showWebview();
        } else {
            hideWebView();
        }
    }

    private void showWebview() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        unregisterUnlockOrLockVideos();
        super.onDetach();
    }

    @Override
    public void showProgressBar() {
        // While the WebView is hidden, the inherited progress display is suppressed so only the
        // spinner shows.
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            super.showProgressBar();
        }
    }

    @Override
    public void setProgress(int progress) {
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            super.setProgress(progress);
        }
    }

    private void hideWebView() {
        if (mWebView != null) {
            // The WebView uses INVISIBLE rather than GONE because showWebview(String) and
            // shouldOverrideUrlLoading test for INVISIBLE exactly.
            mWebView.setVisibility(View.INVISIBLE);
        }
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        hideProgressBar();
    }

    private void fillEmailAndPassword(String url, Tab currentTab) {
        if (mWebView == null) {
            return;
        }
        // The flag is set before injecting anything, so the page loaded after the form submits
        // takes the reveal branch in onPageFinished instead of filling again.
        isLoggedIn = true;
        // The three selectors come from tab properties; if any is empty, the page is just revealed
        // without filling.
        String autoLoginUsernameField = currentTab.getProperties().get("WebTabAutoLoginUsernameFieldSelector");
        String autoLoginPasswordField = currentTab.getProperties().get("WebTabAutoLoginPasswordFieldSelector");
        String autoLoginCTASelector = currentTab.getProperties().get("WebTabAutoLoginSubmitButtonFieldSelector");

        if (getContext() != null) {
            String customerPassword = SharedPreferences.getPassword(getContext());
            String customerEmail = Utilities.getCustomerEmail();
            if (!TextUtils.isEmpty(customerPassword) && !TextUtils.isEmpty(customerEmail)
            ) {
                // Fill username and password, then submit the form
                if (!TextUtils.isEmpty(autoLoginUsernameField) && !TextUtils.isEmpty(autoLoginPasswordField) && !TextUtils.isEmpty(autoLoginCTASelector)) {
                    try {
                        // escape the email and the password so they can't break out of the JavaScript string
                        String escapedEmail = customerEmail.replace("\\", "\\\\").replace("'", "\\'");
                        String escapedPassword = customerPassword.replace("\\", "\\\\").replace("'", "\\'");
                        // Three separate javascript: loads run in order: email, then password,
                        // then a click on the submit control.
                        mWebView.loadUrl("javascript:var x = document.querySelector('" + autoLoginUsernameField + "').value = '" + escapedEmail + "'");
                        mWebView.loadUrl("javascript:var x = document.querySelector('" + autoLoginPasswordField + "').value = '" + escapedPassword + "';");
                        mWebView.loadUrl("javascript:document.querySelector('" + autoLoginCTASelector + "').click();");
                    } catch (Exception ee) {
                        // Show webview with website url
                        showWebview(url);
                    }
                } else {
                    // Show webview with website url
                    showWebview(url);
                }
            } else {
                // Without stored credentials, the page is revealed only when the app is not about
                // to show its own login screen.
                if (!isShowLoginScreen()) {
                    // Show webview with website url
                    showWebview(url);
                }
            }
        } else {
            // Show webview with website url
            showWebview(url);
        }

    }

    private void showWebview(String url) {
        // Because && binds tighter than ||, this reads: (WebView present and no pending URL) or (a
        // pending URL equal to this one). So a page that finishes while another request is pending
        // does not reveal the view.
        if (mWebView != null && urlComingSoon == null || urlComingSoon != null && url.equals(urlComingSoon)) {
            // Only a signed-in user gets the page revealed, and only when it is still INVISIBLE.
            if (Utilities.userIsSignedIn()) {
                isLoggedIn = true;
                if (mWebView.getVisibility() == View.INVISIBLE) {
                    mWebView.setVisibility(View.VISIBLE);
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    if (getView() != null) {
                        // The determinate bar is looked up again from the fragment view, then
                        // hidden.
                        progressBar = getView().findViewById(com.VidApp.JSJClasses.R.id.determinateBar);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public boolean canBack() {
        if (mWebView == null) {
            return false;
        }

        WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
        // Index current-1 is the previous history entry. At the first entry it is out of range and
        // yields null, so canBack returns false.
        WebHistoryItem historyItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);
        String historyUrl = historyItem != null ? historyItem.getUrl() : null;

        Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (currentTab == null) {
            return false;
        }

        String mTabLoginUrl = currentTab.getProperties().get("LoginURL");

        if (mTabLoginUrl == null) {
            return historyUrl != null;
        } else {
            // With a login URL configured, going back is refused when the previous page is the
            // login page or the view is still hidden.
            return historyUrl != null && !historyUrl.equals(mTabLoginUrl) && mWebView.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    protected LVAWebViewClient getLvaWebViewClient() {
        return new AutoLoginWebViewClient();
    }

    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.AUTOLOGINWV");
        if (getContext() != null) {
            // When the tab is not attached to a context, nothing is registered and the receiver
            // never fires.
            getContext().registerReceiver(notificationUnlockVideos, intentFilter);
        }
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null && getContext() != null) {
            // Unregistering only happens while the WebView exists; an exception, such as for a
            // receiver that was never registered, is logged and ignored.
            if (mWebView != null) {
                try {
                    getContext().unregisterReceiver(notificationUnlockVideos);
                } catch (Exception e) {
                    Log.d("AutoLoginWebView", "unregisterUnlockOrLockVideos: " + e.toString());
                }
            }
        }
    }

    private boolean isRefreshValid() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // For example, with mLastClickTime at 10000 and now at 11000, the elapsed 1000 is below
        // 2500 and returns false without updating. At 12600 it returns true and stores 12600.
        if (elapsedTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        mLastClickTime = currentClickTime;
        return true;
    }

    private boolean isVisibleLoginProgressToUser() {
        Tab tab = getTab();
        if (tab != null) {
            String hide = tab.getTabProperty("WebTabAutoLoginHideBlur", "");
            return hide.equals("1");
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private static boolean isLoginPage(String url, String loginUrl) {
        // A URL counts as the login page when it starts with the login URL and has the same scheme
        // and host. So the login URL followed by a query string matches, while other paths on the
        // same host do not.
        if (url == null || !url.startsWith(loginUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri login = Uri.parse(loginUrl);
        return TextUtils.equals(page.getScheme(), login.getScheme())
                && TextUtils.equals(page.getHost(), login.getHost());
    }

    /**
     * Drives the login flow from navigation events, using the enclosing tab's isLoggedIn,
     * urlComingSoon and mWebView.
     */
    class AutoLoginWebViewClient extends LVAWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("AutoLoginWebView", "onPageFinished: " + url);
            // we consider if user not logged in yet
            if (!isLoggedIn) {
                Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());
                if (currentTab != null) {
                    String mTabLoginUrl = currentTab.getProperties().get("LoginURL");
                    if (mTabLoginUrl != null && isLoginPage(url, mTabLoginUrl)) {
                        // on the login page, auto-fill the credentials
                        fillEmailAndPassword(url, currentTab);
                    } else {
                        // Show the webview for this url
                        showWebview(url);
                    }
                }
            } else {
                // Show the webview for this url
                showWebview(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every request records its URL first, so showWebview(String) reveals only when that
            // page finishes.
            urlComingSoon = url;
            Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (currentTab == null || mWebView == null) {
                return false;
            }

            String mTabLoginUrl = currentTab.getProperties().get("LoginURL");
            // Before login, any URL other than the login URL is replaced by the login URL. After
            // login, while the view is still hidden, the request is replaced by the tab's own url.
            // Returning true tells the WebView the load was handled here.
            if (!isLoggedIn && !TextUtils.isEmpty(mTabLoginUrl) && !url.equals(mTabLoginUrl)) {
                mWebView.loadUrl(mTabLoginUrl);
                urlComingSoon = mTabLoginUrl;
                // the url is changed
                return true;
            } else if (isLoggedIn && mWebView.getVisibility() == View.INVISIBLE) {
                mWebView.loadUrl(AutoLoginWebview.this.url);
                urlComingSoon = AutoLoginWebview.this.url;
                // the url is changed
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }


    }

    /**
     * Receives the "com.brideno.core.AUTOLOGINWV" broadcast and re-syncs the web page with the
     * app's current sign-in state.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The throttle is checked first; a rejected broadcast does not move the timestamp, so
            // it does not extend the wait.
            if (!isRefreshValid()) {
                return;
            }
            if (getView() == null) {
                return;
            }

            Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());

            if (currentTab == null) {
                return;
            }
            if (mWebView == null) {
                return;
            }

            String mTabLoginUrl = currentTab.getProperties().get("LoginURL");
            // On sign-out, the cache, cookies and history are cleared and isLoggedIn is reset.
            // setupFirstTime hides the page again, and then the login URL is loaded so auto-login
            // can restart.
            if (!Utilities.userIsSignedIn()) {
                // user is signed out: reset the webview and go back to the login page
                mWebView.clearCache(true);

                // user isn't signed in anymore
                isLoggedIn = false;

                CookieManager.getInstance().removeAllCookies(null);

                mWebView.clearHistory();
                setupFirstTime(getView());
                if (mTabLoginUrl != null) {
                    mWebView.loadUrl(mTabLoginUrl);
                    urlComingSoon = mTabLoginUrl;
                } else {
                    loadUrl(url);
                }
            } else {
                // When signed in, still on the login URL and already marked logged in, the
                // credentials are filled again; otherwise the tab's url is reloaded.
                if (mWebView.getUrl() != null && mWebView.getUrl().equals(mTabLoginUrl) && isLoggedIn) {
                    fillEmailAndPassword(mTabLoginUrl, currentTab);
                } else {
                    loadUrl(url);
                }
            }
        }
    }
}
