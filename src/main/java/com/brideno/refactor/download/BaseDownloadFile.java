/*
 * Base AsyncTask that carries the item being downloaded. The item is set at construction and can
 * be replaced later, so a subclass reaches it through getParam and picks its screen through
 * getDownloadCallback.
 */
package com.brideno.refactor.download;

import android.os.AsyncTask;

import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.data.IParamDownload;

/**
 * A download task holding the item it downloads; each kind tells which callback follows it.
 */
public abstract class BaseDownloadFile<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private IParamDownload param;

    public BaseDownloadFile(IParamDownload param) {
        this.param = param;
    }

    public IParamDownload getParam() {
        return param;
    }

    // null when no screen follows the download
    protected abstract DownloadCallback getDownloadCallback();

    public void setParam(IParamDownload param) {
        this.param = param;
    }
}
