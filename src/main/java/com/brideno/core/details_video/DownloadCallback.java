/*
 * VideoDetailScreen2 implements this and registers with VideoDownloader under a video id. Progress
 * arrives as a percent, and completion and failure each have their own call.
 */
package com.brideno.core.details_video;

/**
 * A screen following one download: its percentage, its end and its failure message.
 */
public interface DownloadCallback {
    void onDownloadProgress(int percent);

    void onCompleted();

    void onFailed(String message);

    // the download id a screen follows, "" when none
    default String getCallbackId() {
        return "";
    }
}
