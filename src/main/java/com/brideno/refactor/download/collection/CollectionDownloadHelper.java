/*
 * Static helpers for downloading whole collections, walked as trees. A Tab lists TabItems, and
 * each item points by child id either to a child Tab in LVATabUtilities.vidAppTabs or to a Video
 * in vidAppVideos. The download state of each collection is a string in DownloadSharePreferences,
 * read to compute status, to pick what to download next and to decide what may be deleted. The two
 * confirm methods check with the user or the connection, then hand the param to
 * CollectionDownloader's prepareDownload, executeDownload or deleteDownloaded.
 */
package com.brideno.refactor.download.collection;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.data.DeleteDownloadInfo;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.getLocalizedString;
import static com.brideno.core.LVATabUtilities.isConnected;
import static com.brideno.core.LVATabUtilities.isConnectedWifi;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.vidAppVideos;

public class CollectionDownloadHelper {
    /**
     * Counts the tab's resources plus every video it can reach. Child collections are counted only
     * if they have children or resources, and ids missing from the global maps are skipped.
     * Example: 2 resources, one video item and a child collection with 3 resources gives 2 + 1 + 3
     * = 6.
     */
    public static int getNumberItemTab(Tab tab) {
        int total = 0;
        if (tab != null) {
            if (tab.hasResources()) {
                total += tab.getResources().size();
            }
            if (tab.hasChildren()) {
                Map<String, TabItem> map = tab.getTabItems();
                if (map == null) {
                    map = Collections.emptyMap();
                }
                for (TabItem item : map.values()) {
                    if (item.isCollection()) {
                        Tab child = LVATabUtilities.vidAppTabs.get(item.getChildId());
                        if (child != null && isDownloadableCollection(child)) {
                            total += getNumberItemTab(child);
                        }
                    } else {
                        Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                        if (video != null) {
                            total++;
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     *
     * Kiểm tra tab được download hay chưa. Nếu toàn bộ con trỏ đến tải xong thì hiện đã tải (nested). Nếu con trỏ có tải chưa hoàn thành hiện đang tải
     * @param tab
     * @return
     */
    public static DownloadStatus isDownloadedCollectionRecursive(Tab tab) {
        // A null or empty tab reports DOWNLOADED, so it never holds back its parent's result.
        if (tab == null || !isDownloadableCollection(tab)) {
            return DownloadStatus.DOWNLOADED;
        }
        // Children are checked only when the tab's own stored status is "downloaded". A child that
        // reports DOWNLOADING makes the whole tree DOWNLOADING, while a PENDING child does not
        // change the result. Example: root "downloaded" with a child "waiting" gives DOWNLOADING;
        // with a child that has no status, it gives DOWNLOADED.
        DownloadStatus parent = isDownloadedCollection(tab);
        if (parent == DownloadStatus.DOWNLOADED) {
            for (TabItem tabItem : tab.getItemList()) {
                if (tabItem.isCollection()) {
                    // A child id missing from vidAppTabs yields null, which the first check treats
                    // as DOWNLOADED.
                    DownloadStatus child = isDownloadedCollectionRecursive(LVATabUtilities.vidAppTabs.get(tabItem.getChildId()));
                    if (child == DownloadStatus.DOWNLOADING) {
                        return DownloadStatus.DOWNLOADING;
                    }
                }
            }
            return DownloadStatus.DOWNLOADED;
        } else {
            return parent;
        }
    }

    /**
     * Kiểm tra tab được download hay chưa
     * @param tab
     * @return
     */
    private static DownloadStatus isDownloadedCollection(Tab tab) {
        String status = DownloadSharePreferences.getInstance().getStatusCollection(tab.getTabId());
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "waiting":
                    return DownloadStatus.DOWNLOADING;
                case "downloaded":
                    return DownloadStatus.DOWNLOADED;
            }
        }
        // No stored status, or any string other than "waiting" and "downloaded", means PENDING.
        return DownloadStatus.PENDING;
    }

    public static boolean isDownloadableCollection(Tab tab) {
        if (tab == null) return false;
        return tab.hasChildren() || tab.hasResources();
    }

    /**
     * Get stack vidAppTabs ready for download
     * @return Stack<String>
     */
    public static Stack<String> getCollectionReadyForDownload() {
        // Takes the first root, in the map's iteration order, whose status is "waiting", and fills
        // the stack from it. It returns null when no root is waiting. The stack is filled
        // depth-first with parents before children, so for root R with children A (child A1) and
        // B, the pops come out B, A1, A, R.
        Stack<String> stack = new Stack<>();
        Map<String, ?> downloadCollection = DownloadSharePreferences.getInstance().getAllRootDownloadedCollection();
        if (downloadCollection != null && downloadCollection.size() > 0) {
            for (String rootTab : downloadCollection.keySet()) {
                Tab currentRoot = LVATabUtilities.vidAppTabs.get(rootTab);
                if (currentRoot != null && DownloadSharePreferences.getInstance().getStatusCollection(currentRoot.getTabId()).equals("waiting")) {
                    addStackRecursive(currentRoot, stack);
                    return stack;
                }
            }
        }
        return null;
    }

    public static void addStackRecursive(Tab tab, Stack<String> stack) {
        // A collection whose status isn't "waiting" is not pushed, and its whole subtree is
        // skipped, even if some descendants are waiting.
        if (tab != null && isDownloadableCollection(tab) && DownloadSharePreferences.getInstance().getStatusCollection(tab.getTabId()).equals("waiting")) {
            stack.push(tab.getTabId());
            List<TabItem> itemList = tab.getItemList();
            if (itemList != null && itemList.size() > 0) {
                for (TabItem tabItem : itemList) {
                    if (tabItem.isCollection()) {
                        Tab child = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                        if (child != null) {
                            addStackRecursive(child, stack);
                        }
                    }
                }
            }
        }
    }

    public static Set<String> getAllPendingCollectionIds() {
        Map<String, ?> downloadCollection = DownloadSharePreferences.getInstance().getAllRootDownloadedCollection();
        if (downloadCollection != null && downloadCollection.size() > 0) {
            // Returns the map's own key set rather than a copy; an empty map gives null.
            return downloadCollection.keySet();
        }
        return null;
    }

    /**
     * @param tab                Tab
     * @param downloadCollection Map<String, ?> collection điạ chỉ gốc đang ở trạng thái xử lý
     * @return DeleteDownloadInfo id các vidAppTabs và video có thể xoá được an toaán
     */
    public static DeleteDownloadInfo getDeletableCollectionIds(Tab tab, Map<String, ?> downloadCollection) {
        // Gathers every collection id under the tab, including the tab's own, and every video id
        // under it. Then, for each root in downloadCollection, removes the ids that root also
        // covers, so content shared with another downloaded root is left out of the result.
        Set<String> collectionIds = new HashSet<>();
        getAllCollectionIdsRecursive(tab, collectionIds);
        Set<String> videoIds = new HashSet<>();
        getAllVideoIdsRecursive(tab, videoIds);
        if (collectionIds.size() == 0) {
            return new DeleteDownloadInfo(collectionIds, videoIds);
        }
        if (downloadCollection != null && downloadCollection.size() > 0) {
            boolean deletedItself = true;
            for (String downloadCollectionId : downloadCollection.keySet()) {
                if (!TextUtils.isEmpty(downloadCollectionId)) {
                    Tab child = LVATabUtilities.vidAppTabs.get(downloadCollectionId);
                    if (child != null) {
                        Set<String> childCollectionIds = new HashSet<>();
                        getAllCollectionIdsRecursive(child, childCollectionIds);
                        Set<String> childVideoIds = new HashSet<>();
                        getAllVideoIdsRecursive(child, childVideoIds);
                        if (childCollectionIds.size() > 0) {
                            // The first root whose subtree contains this tab's download id is
                            // skipped, once. Any later root that contains it has its ids removed
                            // like the others.
                            if (childCollectionIds.contains(tab.getDownloadId()) && deletedItself) {
                                deletedItself = false;
                                continue;
                            } else {
                                collectionIds.removeAll(childCollectionIds);
                                if (childVideoIds.size() > 0) {
                                    videoIds.removeAll(childVideoIds);
                                }
                            }
                        }
                    }
                }
            }
        }
        return new DeleteDownloadInfo(collectionIds, videoIds);
    }

    private static void getAllCollectionIdsRecursive(Tab tab, Set<String> collectionIds) {
        // The tab's own id is added before its children, so the result is never empty for a
        // non-null tab.
        collectionIds.add(tab.getTabId());
        if (tab.hasChildren()) {
            for (TabItem tabItem : tab.getItemList()) {
                if (tabItem.isCollection()) {
                    Tab child = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                    if (child != null) {
                        getAllCollectionIdsRecursive(child, collectionIds);
                    }
                }
            }
        }
    }

    /**
     * Only videos reached through items are collected, not the tab's resources, and only ids
     * present in vidAppVideos.
     */
    private static void getAllVideoIdsRecursive(Tab tab, Set<String> videoIds) {
        if (tab.hasChildren()) {
            for (TabItem tabItem : tab.getItemList()) {
                if (tabItem.isCollection()) {
                    Tab child = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                    if (child != null) {
                        getAllVideoIdsRecursive(child, videoIds);
                    }
                } else {
                    Video v = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                    if (v != null) {
                        videoIds.add(tabItem.getChildId());
                    }
                }
            }
        }
    }

    /**
     * Confirm delete download
     * @param param IParamDownload
     */
    public static void confirmAndDeleteDownloaded(IParamDownload param) {
        // The negative button carries the OK label and performs the deletion; the positive button,
        // labeled Cancel, does nothing.
        new AlertDialog.Builder(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(getLocalizedString(mainActivity.getString(R.string.would_like_to_delete_this_file)))
                .setNegativeButton(getLocalizedString(mainActivity.getString(R.string.ok)), (dialog, which) -> {
                    CollectionDownloader.getInstance().deleteDownloaded(param);
                })
                .setPositiveButton(getLocalizedString(mainActivity.getString(R.string.cancel)), (dialog, which) -> {
                    // do nothing
                }).show();
    }

    public static void confirmAndStartDownload(IParamDownload param) {
        // With no videos loaded, an error dialog is shown and nothing is queued.
        if (vidAppVideos.size() == 0) {
            ShowDialogMessage.showDialog(
                    getLocalizedString(context.getString(R.string.error_title_download)),
                    getLocalizedString(context.getString(R.string.error_try_again_later)),
                    null);
            return;
        }
        // When offline, the download is prepared but not started, a pending toast is shown, and a
        // Wi-Fi reconnect listener is registered.
        if (!isConnected()) {
            CollectionDownloader.getInstance().prepareDownload(param);
            LVATopToast.showPending();
            NetworkChangeReceiver.listenReconnectWifi(context);
        } else if (SharedPreferences.getDownloadViaWifiSetting(context) && !isConnectedWifi()) {
            CollectionDownloader.getInstance().prepareDownload(param);
            String title = getLocalizedString(context.getString(R.string.confirm_title_wifi_download_only));
            String message = getLocalizedString(context.getString(R.string.confirm_message_wifi_download_only));
            String cancel = getLocalizedString(context.getString(R.string.cancel));
            String setting = getLocalizedString(context.getString(R.string.settings));
            ShowDialogMessage.showDialog(mainActivity, title, message, (dialog, which) -> {
                //Download pending
                LVATopToast.showPending();
                NetworkChangeReceiver.listenReconnectWifi(context);
            }, cancel, (dialog, which) -> {
                FullScreenNavigator.openForResult(new ProfileScreen(), "Profile", 2);
            }, setting);
        } else {
            // Only when connected and not restricted by the Wi-Fi-only setting does the download
            // start right away.
            CollectionDownloader.getInstance().executeDownload(param);
        }
    }
}
