/*
 * Singleton image downloader built on BaseHandleDownloader. Each id gets one FileTask in
 * downloadFileAsyncs, and files go to a folder named by the param's store id. The task removes its
 * own map entry when it ends or fails, so the same image can be fetched again. The protected
 * constructor takes the folder and extension, so a subclass can use the same flow for another file
 * type.
 */
package com.brideno.refactor.download.png;

import android.os.AsyncTask;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

/**
 * Downloads image resources to png/<storeId>/<id>.png in the app's files.
 */
public class PNGDownloader extends BaseHandleDownloader<PNGDownloader.FileTask> {
    private static final PNGDownloader instance = new PNGDownloader("png", ".png");
    private final String folder;
    private final String extension;

    protected PNGDownloader(String folder, String extension) {
        this.folder = folder;
        this.extension = extension;
    }

    public static PNGDownloader getInstance() {
        return instance;
    }

    // a finished task is dropped first: an error that runs no hook (a 404) would keep the id
    @Override
    public boolean startDownload(IParamDownload param) {
        FileTask task = downloadFileAsyncs.get(param.getDownloadId());
        // A task is dropped only when finished or cancelled; a running one stays in the map for
        // super.startDownload.
        if (task != null && (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled())) {
            downloadFileAsyncs.remove(param.getDownloadId());
        }
        return super.startDownload(param);
    }

    public void cancelDownload(IParamDownload param) {
        FileTask task = downloadFileAsyncs.get(param.getDownloadId());
        if (task != null) {
            // cancel(true) may interrupt the worker thread. The entry is removed here at once
            // rather than left to the task.
            task.cancel(true);
            removeDownloadTask(param.getDownloadId());
        }
    }

    public File getDownloadFile(IParamDownload param) {
        return getFile(getDirStorage(param), param.getDownloadId() + getExtension());
    }

    @Override
    protected FileTask getDownloadTask(IParamDownload param) {
        return new FileTask(param);
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return getFile(getDirStorage(param), param.getDownloadId() + ".tmp");
    }

    @Override
    public File createdTempFile(IParamDownload param) {
        return createFile(getDirStorage(param), param.getDownloadId() + ".tmp");
    }

    @Override
    public File createdRealFile(IParamDownload param) {
        return createFile(getDirStorage(param), param.getDownloadId() + getExtension());
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getDirStorage(IParamDownload param) {
        // Every param given to this downloader must be a PhotoDownloadParam, or the cast throws
        // ClassCastException. Example: store id "a" and id "7" give files/png/a/7.png.
        return new File(LVATabUtilities.context.getFilesDir(), folder + "/" + ((PhotoDownloadParam) param).getStoreId()).getPath();
    }

    // follows the downloader's callback of its id and leaves the downloader when it ends
    public class FileTask extends DownloadFileAsync {

        FileTask(IParamDownload param) {
            super(param);
        }

        @Override
        protected DownloadCallback getDownloadCallback() {
            return PNGDownloader.this.getDownloadCallback(getParam().getDownloadId());
        }

        @Override
        public File getTempFile(IParamDownload param) {
            // Creating the .tmp here also creates the store folder before the task writes.
            return createdTempFile(param);
        }

        @Override
        public File getRealFile(IParamDownload param) {
            // The real file is only named here, not created.
            return getDownloadFile(param);
        }

        @Override
        protected void customPostExecute(String errMsg) {
            // Both endings drop the map entry, so a later startDownload for the id begins a fresh
            // task.
            removeDownloadTask(getParam().getDownloadId());
        }

        @Override
        protected void customErrorExecute(String errMsg) {
            removeDownloadTask(getParam().getDownloadId());
        }
    }
}
