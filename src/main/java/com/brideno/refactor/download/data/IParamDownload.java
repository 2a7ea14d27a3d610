/*
 * Video and PhotoDownloadParam implement this; downloaders cast back to the concrete type where
 * they need more.
 */
package com.brideno.refactor.download.data;

/**
 * What a downloader needs of an item: the id its files and tasks are kept under, the URL to fetch
 * and a title to show.
 */
public interface IParamDownload {
    String getDownloadId();

    String getUrlPlay();

    String getTitle();
}
