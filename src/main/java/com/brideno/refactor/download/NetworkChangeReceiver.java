/*
 * One-shot receiver. listenReconnectWifi registers a single instance for connectivity broadcasts.
 * On the first broadcast that finds wifi connected, the receiver unregisters itself, restarts each
 * stored single-video download, then resumes the collection downloads.
 */
package com.brideno.refactor.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.video.DownloadVideoSharePreferences;
import com.brideno.refactor.download.video.VideoDownloader;

/**
 * Waits for wifi to restart the downloads that stopped for want of a connection: the single videos
 * with a stored URL and the waiting collections.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    // the registered receiver, null when none listens
    private static NetworkChangeReceiver receiver;

    public static void listenReconnectWifi(Context context) {
        // Only one receiver listens at a time; repeat calls while it waits do nothing.
        if (receiver != null) return;
        receiver = new NetworkChangeReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LVATabUtilities.isConnectedWifi()) return;
        // Unregistering and clearing the field first lets a later failure call listenReconnectWifi
        // again and register afresh.
        context.getApplicationContext().unregisterReceiver(this);
        receiver = null;
        // Videos whose id is not among the loaded videos are skipped, and their stored URL is
        // kept.
        for (String videoId : DownloadVideoSharePreferences.getInstance().getAll().keySet()) {
            Video video = LVATabUtilities.vidAppVideos.get(videoId);
            if (video != null) {
                VideoDownloader.getInstance().startDownload(video);
            }
        }
        CollectionDownloader.getInstance().downloadNext();
    }
}
