/*
 * Singleton that starts a VideoDownloadTask on the shared thread pool, keyed by video id in tasks,
 * and relies on the task calling removeOutMap when it ends. While the entry exists, isDownloading
 * is true and further starts are refused. Screens register a callback per video in callbacks, and
 * getDownloadCallback returns it only while that screen is alive.
 */
package com.brideno.refactor.download.video;

import android.os.AsyncTask;

import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.refactor.download.BaseDownloader;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads videos, one VideoDownloadTask per video id at a time, into
 * Config.getNewPathStorageDownloadedVideos(id)/id. The screen following a video is held weakly.
 */
public class VideoDownloader implements BaseDownloader {
    private static final VideoDownloader instance = new VideoDownloader();
    private final Map<String, VideoDownloadTask> tasks = new HashMap<>();
    private final Map<String, WeakReference<DownloadCallback>> callbacks = new HashMap<>();

    public static VideoDownloader getInstance() {
        return instance;
    }

    // false while a task runs for that video
    @Override
    public boolean startDownload(IParamDownload param) {
        if (tasks.containsKey(param.getDownloadId())) return false;
        // The cast requires a Video; any other IParamDownload throws ClassCastException.
        VideoDownloadTask task = new VideoDownloadTask((Video) param);
        tasks.put(param.getDownloadId(), task);
        // The task is put in the map before it runs, so a second call in between already sees it.
        // THREAD_POOL_EXECUTOR lets several videos download in parallel rather than queueing on
        // the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param.getUrlPlay());
        return true;
    }

    public boolean isDownloading(String videoId) {
        return tasks.containsKey(videoId);
    }

    public void setDownloadCallback(String videoId, DownloadCallback callback) {
        callbacks.put(videoId, new WeakReference<>(callback));
    }

    public DownloadCallback getDownloadCallback(String videoId) {
        WeakReference<DownloadCallback> reference = callbacks.get(videoId);
        return reference == null ? null : reference.get();
    }

    // called by the task when it ends
    public void removeOutMap(String videoId) {
        tasks.remove(videoId);
    }

    public static File getDownloadFile(String videoId) {
        return new File(Config.getNewPathStorageDownloadedVideos(videoId), videoId);
    }

    public void deleteDownloadFile(Video video) {
        // A missing file is ignored, and the result of delete is not checked.
        getDownloadFile(video.getVideoId()).delete();
    }
}
