/*
 * Value holder for one image. The owning item id serves as both download id and file name, the
 * store id picks the folder in PNGDownloader, and the title is always empty.
 */
package com.brideno.refactor.download.png;

import com.brideno.refactor.download.data.IParamDownload;

/**
 * An image resource to download: kept under the id of the tab or video it belongs to.
 */
public class PhotoDownloadParam implements IParamDownload {
    private final String itemId;
    private final String storeId;
    private final String url;

    public PhotoDownloadParam(String itemId, String storeId, String url) {
        this.itemId = itemId;
        this.storeId = storeId;
        this.url = url;
    }

    public String getStoreId() {
        return storeId;
    }

    @Override
    public String getDownloadId() {
        return itemId;
    }

    @Override
    public String getUrlPlay() {
        return url;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
