/*
 * Shows YouTube's embed page for videoId in a WebView built in code, with JavaScript turned on.
 * setVideoId must run before onCreateView, because the URL is built once there and a null id
 * becomes the text "null".
 */
package com.brideno.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Plays a YouTube video in YouTube's embed page.
 */
public class YouTubeFragment extends LVAFragment {
    private String videoId;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
        return webView;
    }
}
