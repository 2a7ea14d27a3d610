/*
 * Runs collection downloads as a chain. prepareDownload records the root and marks its collection
 * tree waiting. downloadNext starts a single undownloaded video and returns, and each completed
 * queued video leads back into downloadNext until nothing is left. All of this state lives in
 * DownloadSharePreferences, so NetworkChangeReceiver can pick the chain up when wifi returns.
 * deleteDownloaded reverses the work for one root.
 */
package com.brideno.refactor.download.collection;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DeleteDownloadInfo;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.video.DownloadVideoSharePreferences;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;

import java.util.Stack;

/**
 * Downloads collections: the root the customer chose and its sub-collections, one video at a time.
 * LVADownloadManager calls downloadNext when a queued video completes.
 */
public class CollectionDownloader {
    private static final CollectionDownloader instance = new CollectionDownloader();

    public static CollectionDownloader getInstance() {
        return instance;
    }

    // stores the root and marks it and its sub-collections not yet downloaded "waiting"
    public void prepareDownload(IParamDownload param) {
        Tab tab = LVATabUtilities.vidAppTabs.get(param.getDownloadId());
        if (tab == null) return;
        DownloadSharePreferences.getInstance().addRootDownloadedCollection(tab.getTabId());
        markWaiting(tab);
    }

    private void markWaiting(Tab tab) {
        // Recursion stops at missing or non-downloadable tabs, so sub-collections below a
        // non-downloadable tab are never marked.
        if (tab == null || !CollectionDownloadHelper.isDownloadableCollection(tab)) return;
        // A collection already downloaded keeps that status, so asking for a root again only
        // re-queues the parts still missing.
        if (!"downloaded".equals(DownloadSharePreferences.getInstance().getStatusCollection(tab.getTabId()))) {
            DownloadSharePreferences.getInstance().setStatusCollection(tab.getTabId(), "waiting");
        }
        for (TabItem item : tab.getItemList()) {
            if (item.isCollection()) markWaiting(LVATabUtilities.vidAppTabs.get(item.getChildId()));
        }
    }

    public void executeDownload(IParamDownload param) {
        prepareDownload(param);
        downloadNext();
    }

    // starts the first known video of the waiting collections not downloaded yet; when none is
    // left, those collections are downloaded
    public void downloadNext() {
        Stack<String> stack;
        // Each pass takes a stack of collection ids from the helper; the loop ends when the helper
        // returns null.
        while ((stack = CollectionDownloadHelper.getCollectionReadyForDownload()) != null) {
            for (String tabId : stack) {
                for (TabItem item : LVATabUtilities.vidAppTabs.get(tabId).getItemList()) {
                    Video video = item.isCollection() ? null : LVATabUtilities.vidAppVideos.get(item.getChildId());
                    // Child collections and ids with no loaded video are passed over. A video
                    // still downloading also counts as not downloaded, so startDownload is called
                    // again, returns false, and the chain waits.
                    if (video != null && VideoHelper.getStatusDownload(video) != DownloadStatus.DOWNLOADED) {
                        // Storing the collection id against the video is what makes
                        // LVADownloadManager treat its completion as part of this chain.
                        DownloadSharePreferences.getInstance().setStatusVideo(video.getVideoId(), tabId);
                        VideoDownloader.getInstance().startDownload(video);
                        return;
                    }
                }
            }
            // Reached only when no video in the stack is left to start. All its collections are
            // then marked downloaded, and the helper is asked again.
            for (String tabId : stack) {
                DownloadSharePreferences.getInstance().setStatusCollection(tabId, "downloaded");
            }
        }
    }

    // removes the collection's files that no other stored root holds
    public void deleteDownloaded(IParamDownload param) {
        Tab tab = LVATabUtilities.vidAppTabs.get(param.getDownloadId());
        if (tab == null) return;
        DownloadSharePreferences preferences = DownloadSharePreferences.getInstance();
        DeleteDownloadInfo info = CollectionDownloadHelper.getDeletableCollectionIds(tab, preferences.getAllRootDownloadedCollection());
        preferences.removeRootDownloadedCollection(tab.getTabId());
        for (String tabId : info.collectionIds) {
            preferences.setStatusCollection(tabId, null);
        }
        for (String videoId : info.videoIds) {
            preferences.setStatusVideo(videoId, null);
            // Clearing the stored URL stops getStatusDownload from reporting the video as
            // downloading. It also keeps the wifi receiver from restarting that video.
            DownloadVideoSharePreferences.getInstance().clearDownloadVideo(videoId);
            VideoDownloader.getInstance().deleteDownloadFile(LVATabUtilities.vidAppVideos.get(videoId));
        }
        Utilities.reloadDownloadFragment();
    }
}
