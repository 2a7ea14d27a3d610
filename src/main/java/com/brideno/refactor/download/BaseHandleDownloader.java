/*
 * Keeps one download task and one weakly held callback per download id, in two maps keyed by that
 * id. startDownload refuses an id that already has a task, gets a new task from the subclass's
 * getDownloadTask, runs it on AsyncTask's shared thread pool with the play URL, and records it
 * only once the pool has accepted it. If the task can't be started, the callback registered for
 * that id gets a localized failure message. Subclasses also define where files go: the temp and
 * real files, the extension and the storage folder.
 */
package com.brideno.refactor.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public abstract class BaseHandleDownloader<T extends DownloadFileAsync> implements BaseDownloader {

    /**
     * Held through WeakReference, so a callback may be collected at any time; getDownloadCallback
     * then returns null and start failures for that id are reported to no one.
     */
    private Map<String, WeakReference<DownloadCallback>> downloadCallback = new HashMap<>();

    protected Map<String, T> downloadFileAsyncs = new HashMap<>();

    @Override
    public boolean startDownload(IParamDownload param) {
        // A second start for an id that is still in the map returns false and leaves the running
        // task alone. The entry goes away only through removeDownloadTask, or through
        // setDownloadCallback once the task is cancelled.
        if (downloadFileAsyncs.get(param.getDownloadId()) != null) {
            return false;
        }
        T download = getDownloadTask(param);
        try {
            download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param.getUrlPlay());
            // Put only after executeOnExecutor succeeds, so a task the pool refused never holds
            // the id.
            downloadFileAsyncs.put(param.getDownloadId(), download);
            return true;
        } catch (RejectedExecutionException e) {
            DownloadCallback downloadCallback = getDownloadCallback(param.getDownloadId());
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.maximum_download_message)));
            }
        } catch (IllegalStateException e) {
            // AsyncTask throws this when the same task instance is executed a second time.
            e.printStackTrace();
            DownloadCallback downloadCallback = getDownloadCallback(param.getDownloadId());
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
            }
        }
        return false;
    }

    protected abstract T getDownloadTask(IParamDownload param);

    /**
     * Set callback for download
     * @param downloadId
     * @param callback
     */
    public void setDownloadCallback(String downloadId, DownloadCallback callback) {
        // A cancelled task is dropped here so its id can be started again. A live task immediately
        // sends its last recorded progress to the new callback.
        DownloadFileAsync asyncTask = downloadFileAsyncs.get(downloadId);
        if (asyncTask != null) {
            if (asyncTask.isCancelled()) {
                downloadFileAsyncs.remove(downloadId);
            } else {
                if (callback != null) {
                    callback.onDownloadProgress(asyncTask.getProgress());
                }
            }
        }
        // Stored even when callback is null, which replaces any earlier callback with one that
        // resolves to null.
        downloadCallback.put(downloadId, new WeakReference<>(callback));
    }

    public void removeCallback(String downloadId) {
        if (downloadId != null) {
            downloadCallback.remove(downloadId);
        }
    }

    public DownloadCallback getDownloadCallback(String downloadId) {
        WeakReference<DownloadCallback> reference = downloadCallback.get(downloadId);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    public void removeDownloadTask(String downloadId) {
        // A null or empty id does nothing.
        if (TextUtils.isEmpty(downloadId) || downloadFileAsyncs == null) {
            return;
        }
        downloadFileAsyncs.remove(downloadId);
        // The same id is also cleared from NativeComponent.poolAudioListenerFromRN.
        NativeComponent.poolAudioListenerFromRN.remove(downloadId);
    }

    protected File getFile(String parentDir, String fileName) {
        return LVAFileHelper.getFile(parentDir, fileName);
    }

    protected File createFile(String parentDir, String fileName) {
        return LVAFileHelper.createFile(parentDir, fileName);
    }

    /**
     * Get file temp
     * @param param
     * @return
     */
    public abstract File getTempFile(IParamDownload param);

    /**
     * Create a temp file, this file will be used to store video downloading data. When download completed, the file will be corrected to real name
     * @param param
     */
    public abstract File createdTempFile(IParamDownload param);

    /**
     * Create a real file
     * @param param
     */
    public abstract File createdRealFile(IParamDownload param);

    /**
     * Get type final file : avi, mp4,...
     * @return
     */
    public abstract String getExtension();

    /**
     * Get main folder file will be saved
     * @param param
     * @return
     */
    public abstract String getDirStorage(IParamDownload param);
}
