/*
 * Shows one tab's web page in a WebView. onCreateView inflates the layout, looks the tab up in
 * LVATabUtilities.vidAppTabs by the "TabId" argument and reads its "URL" property. setupView then
 * finds the views, sets both clients and loads that URL. A WebChromeClient moves the progress bar
 * as the page loads. The back key walks the WebView's history before the host handles it.
 */
package com.brideno.refactor.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.Tab;

/**
 * A tab that shows a web page: the "URL" property of the tab whose id the "TabId" argument holds.
 */
public class LVAWebTab extends LVAFragment {
    /**
     * Set in setupView and null until the view exists, which is why canBack checks it.
     */
    protected WebView mWebView;
    protected ProgressBar progressBar;
    protected String url;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_tab, container, false);
        Tab tab = getTab();
        // A missing tab, or a tab without "URL", leaves url null; loadUrl then loads nothing and
        // the page stays blank.
        url = tab != null ? tab.getTabProperty("URL", null) : null;
        setupView(view);
        return view;
    }

    protected void setupView(View view) {
        mWebView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.determinateBar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Both clients are set before loadUrl, so the first page's navigation and progress already
        // go through them.
        mWebView.setWebViewClient(getLvaWebViewClient());
        // the bar follows the page's loading and goes when it is done
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setProgress(newProgress);
                if (newProgress < 100) showProgressBar();
                else hideProgressBar();
            }
        });
        loadUrl(url);
    }

    /**
     * Subclasses may return their own LVAWebViewClient here; setupView asks for one each time a
     * view is created.
     */
    protected LVAWebViewClient getLvaWebViewClient() {
        return new LVAWebViewClient();
    }

    public String getTabId() {
        // requireArguments throws when the fragment was made without arguments; a missing key
        // gives a null id.
        return requireArguments().getString("TabId");
    }

    public Tab getTab() {
        return LVATabUtilities.vidAppTabs.get(getTabId());
    }

    public void loadUrl(String url) {
        if (url != null) mWebView.loadUrl(url);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    // true while the sign-in screen is open over the tab
    public boolean isShowLoginScreen() {
        return getParentFragmentManager().findFragmentByTag("login") != null;
    }

    public boolean canBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    // back goes through the pages seen in the tab first
    @Override
    public boolean onBackPressed() {
        if (canBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
