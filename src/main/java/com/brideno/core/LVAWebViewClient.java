package com.brideno.core;

import android.webkit.WebViewClient;

/**
 * The client of the app's web tabs. A WebView with a client keeps every page in itself (the
 * default shouldOverrideUrlLoading answers false) instead of handing links to a browser.
 */
public class LVAWebViewClient extends WebViewClient {
}
