/*
 * VideoHelper.getStatusDownload derives these three values for videos.
 */
package com.brideno.refactor.download.data;

/**
 * Where an item's download stands.
 */
public enum DownloadStatus {
    PENDING, DOWNLOADING, DOWNLOADED
}
