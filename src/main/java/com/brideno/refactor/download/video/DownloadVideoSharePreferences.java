/*
 * Singleton over one private SharedPreferences file keyed by video id. VideoHelper treats any
 * stored key as a download in progress, and NetworkChangeReceiver restarts every key it finds.
 */
package com.brideno.refactor.download.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.brideno.core.LVATabUtilities;

import java.util.Map;

/**
 * The URL each single video download fetches, kept until it ends so an interrupted download can
 * resume from the same URL.
 */
public class DownloadVideoSharePreferences {
    private static final DownloadVideoSharePreferences instance = new DownloadVideoSharePreferences();

    public static DownloadVideoSharePreferences getInstance() {
        return instance;
    }

    private static SharedPreferences preferences() {
        return LVATabUtilities.context.getSharedPreferences("download_video_urls", Context.MODE_PRIVATE);
    }

    // "" when none is stored
    public String getStoreURLVideo(String videoId) {
        return preferences().getString(videoId, "");
    }

    public void addStoreDownloadVideo(String videoId, String url) {
        preferences().edit().putString(videoId, url).apply();
    }

    public boolean isContain(String videoId) {
        // Checks the key only, so an entry whose URL is empty still counts.
        return preferences().contains(videoId);
    }

    public void clearDownloadVideo(String videoId) {
        // Removing the key is what lets the video read as PENDING or DOWNLOADED again.
        preferences().edit().remove(videoId).apply();
    }

    // keyed by video id
    public Map<String, ?> getAll() {
        return preferences().getAll();
    }
}
