/*
 * A single start method; VideoDownloader implements it and returns false when a task already runs.
 */
package com.brideno.refactor.download;

import com.brideno.refactor.download.data.IParamDownload;

/**
 * A downloader: starts the download of one item, false when it does not start.
 */
public interface BaseDownloader {
    boolean startDownload(IParamDownload param);
}
