/*
 * Final fields holding two id sets. getDeletableCollectionIds returns them, and deleteDownloaded
 * reads them to clear statuses and files.
 */
package com.brideno.refactor.download.data;

import java.util.Set;

/**
 * The collection ids and video ids a collection's deletion may remove.
 */
public class DeleteDownloadInfo {
    public final Set<String> collectionIds;
    public final Set<String> videoIds;

    public DeleteDownloadInfo(Set<String> collectionIds, Set<String> videoIds) {
        this.collectionIds = collectionIds;
        this.videoIds = videoIds;
    }
}
