/*
 * Singleton wrapping two private SharedPreferences files. Every call fetches the file again from
 * the app context. Writes go through apply, which updates memory at once and disk in the
 * background.
 */
package com.brideno.refactor.download.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brideno.core.LVATabUtilities;

import java.util.Map;

/**
 * The state of collection downloads: each collection's status ("waiting" or "downloaded"), the
 * collection that queued each video, and the root collections the customer asked for (a file of
 * their own, read whole by getAllRootDownloadedCollection). A null value removes the entry.
 */
public class DownloadSharePreferences {
    private static final DownloadSharePreferences instance = new DownloadSharePreferences();
    /**
     * Collection statuses and video links share one file, told apart by a "collection_" or
     * "video_" key prefix.
     */
    private static final String STATUS_FILE = "download_status";
    private static final String ROOTS_FILE = "download_roots";

    public static DownloadSharePreferences getInstance() {
        return instance;
    }

    private static SharedPreferences preferences(String name) {
        // Depends on LVATabUtilities.context being set before first use.
        return LVATabUtilities.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // "" when the collection has no status
    public String getStatusCollection(String tabId) {
        return preferences(STATUS_FILE).getString("collection_" + tabId, "");
    }

    public void setStatusCollection(String tabId, String status) {
        preferences(STATUS_FILE).edit().putString("collection_" + tabId, status).apply();
    }

    // the collection that queued the video, "" when no collection download did
    public String getStatusVideo(String videoId) {
        return preferences(STATUS_FILE).getString("video_" + videoId, "");
    }

    public void setStatusVideo(String videoId, String collectionId) {
        // The key is the video id alone, so a video in two queued collections keeps only the
        // collection that queued it last.
        preferences(STATUS_FILE).edit().putString("video_" + videoId, collectionId).apply();
    }

    // keyed by collection id
    public Map<String, ?> getAllRootDownloadedCollection() {
        return preferences(ROOTS_FILE).getAll();
    }

    public void addRootDownloadedCollection(String tabId) {
        // The stored boolean is always true; only the set of keys matters.
        preferences(ROOTS_FILE).edit().putBoolean(tabId, true).apply();
    }

    public void removeRootDownloadedCollection(String tabId) {
        preferences(ROOTS_FILE).edit().remove(tabId).apply();
    }
}
