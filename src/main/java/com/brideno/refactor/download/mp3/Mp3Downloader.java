/*
 * Singleton mp3 downloader built on BaseHandleDownloader, whose map downloadFileAsyncs holds one
 * Mp3Task per id. This class supplies the task, the paths and a stale-task check before each
 * start. Files are named from the download id, with a .tmp file beside the final .mp3 in one
 * folder shared by every item.
 */
package com.brideno.refactor.download.mp3;

import android.os.AsyncTask;

import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads mp3s, one Mp3Task per download id, into mp3/<id>.mp3 of the app's files. The layout
 * showing a download is held weakly, as the callbacks are.
 */
public class Mp3Downloader extends BaseHandleDownloader<Mp3Task> {
    private static final Mp3Downloader instance = new Mp3Downloader();
    private final Map<String, WeakReference<DownloadMp3Layout>> layouts = new HashMap<>();

    public static Mp3Downloader getInstance() {
        return instance;
    }

    // a task that ended on an error other than no space or no connection ran no hook to leave
    // the map: it is dropped here so the id can start again
    @Override
    public boolean startDownload(IParamDownload param) {
        // For an id with no task the remove does nothing. A task still running stays in the map
        // for super.startDownload to see.
        if (!isDownloadingResource(param.getDownloadId())) downloadFileAsyncs.remove(param.getDownloadId());
        return super.startDownload(param);
    }

    public boolean isDownloadingResource(String downloadId) {
        Mp3Task task = downloadFileAsyncs.get(downloadId);
        // A task counts as running until it finishes or is cancelled, even while a cancelled one
        // is still in the map.
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled();
    }

    public void setLayout(String downloadId, DownloadMp3Layout layout) {
        // Replaces any earlier layout for the id. Once the layout is collected with its screen,
        // getLayout returns null.
        layouts.put(downloadId, new WeakReference<>(layout));
    }

    public DownloadMp3Layout getLayout(IParamDownload param) {
        WeakReference<DownloadMp3Layout> reference = layouts.get(param.getDownloadId());
        return reference == null ? null : reference.get();
    }

    public File getDownloadFile(IParamDownload param) {
        return getFile(getDirStorage(param), param.getDownloadId() + getExtension());
    }

    @Override
    protected Mp3Task getDownloadTask(IParamDownload param) {
        return new Mp3Task(param);
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return getFile(getDirStorage(param), param.getDownloadId() + ".tmp");
    }

    @Override
    public File createdTempFile(IParamDownload param) {
        // Creates the folder and an empty .tmp when missing, whereas getTempFile only names it.
        return createFile(getDirStorage(param), param.getDownloadId() + ".tmp");
    }

    @Override
    public File createdRealFile(IParamDownload param) {
        return createFile(getDirStorage(param), param.getDownloadId() + getExtension());
    }

    @Override
    public String getExtension() {
        return ".mp3";
    }

    @Override
    public String getDirStorage(IParamDownload param) {
        // The param is ignored: every mp3 lands in the same mp3 folder under getFilesDir.
        return new File(LVATabUtilities.context.getFilesDir(), "mp3").getPath();
    }
}
