/*
 * Singleton that reacts when a download ends with a status code. Running out of space shows a
 * failure toast for any item. Completion or a lost connection matters only for videos that a
 * collection download queued: those either move the collection on or wait for wifi.
 */
package com.brideno.refactor.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.IParamDownload;

/**
 * Hears how each download ended: 1 no connection, 2 no space left, 3 completed, 4 other error.
 */
public class LVADownloadManager {
    private static final LVADownloadManager instance = new LVADownloadManager();

    public static LVADownloadManager getInstance() {
        return instance;
    }

    public void triggerDownloaded(IParamDownload param, int status) {
        // A video counts as queued by a collection when its stored collection id is non-empty. A
        // null param is never queued, so the only thing that can happen for it is the status 2
        // toast.
        boolean queuedByCollection = param != null
                && !TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(param.getDownloadId()));
        if (status == 2) {
            LVATopToast.showFail();
        } else if (status == 3 && queuedByCollection) {
            // the next video of the collection, or the collection is marked downloaded; posted, as
            // the ending task leaves the downloader only after this call
            new Handler(Looper.getMainLooper()).post(() -> CollectionDownloader.getInstance().downloadNext());
        } else if (status == 1 && queuedByCollection) {
            // the collection stays "waiting" and goes on when wifi is back
            NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
        }
    }
}
