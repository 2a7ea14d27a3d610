/*
 * Downloads one video URL in the background into the Config storage folder for the video id. When
 * DownloadVideoSharePreferences holds the same URL and a non-empty partial file exists, it resumes
 * with an HTTP Range request. doInBackground holds a partial wake lock, streams in 16384-byte
 * chunks, publishes progress in steps of at least 5 percent, and returns null on success or an
 * error string. onPostExecute turns that string into DownloadCallback calls and a numeric
 * LVADownloadManager.triggerDownloaded status, possibly waiting for Wi-Fi to reconnect, and then
 * removes the task from VideoDownloader's map.
 */
package com.brideno.refactor.download.video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.LVATopToast;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.data.DownloadSharePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * The String result doubles as the outcome: null means success, and any text is an error that
 * onPostExecute classifies by substring.
 */
class VideoDownloadTask extends AsyncTask<String, Integer, String> {
    private static final int BUFFER = 16384;
    /**
     * Set to null by onCancelled; the helper methods below check for null before using it.
     */
    public Video video;
    /**
     * Holds the video id for "VHX" sources and the raw URL otherwise.
     */
    public String urlBeingDownloaded;
    /**
     * Last percent published; the next update is sent only after a gain of at least 5.
     */
    private int progress = 0;

    VideoDownloadTask(Video vi) {
        this.video = vi;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        PowerManager mPowerManager = (PowerManager) LVATabUtilities.context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is tagged with the class name and released in the finally block on every
        // exit path.
        PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        boolean resume = false;
        long resumedSize = 0;
        File file = null;
        try {
            if(video!=null) {
                String storeURL = DownloadVideoSharePreferences.getInstance().getStoreURLVideo(video.getVideoId());
                // Resuming requires the stored URL to equal this URL, and the partial file lives
                // at the storage folder plus the video id.
                if(!TextUtils.isEmpty(storeURL) && sUrl[0].equals(storeURL)){
                    file= new File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()), video.getVideoId());
                    if(file.exists() && file.length()>0) {
                        resume = true;
                        resumedSize = file.length();
                    }

                } else {
                    // Storing the URL here is what lets a later run of this task take the resume
                    // branch above.
                    if(VideoHelper.isVideoOutsideDownloadCollection(video))
                        DownloadVideoSharePreferences.getInstance().addStoreDownloadVideo(video.getVideoId(),sUrl[0]);
                }
            }
            Log.e("BRIDENO", "VideoDownloadTask doInBackground(" + sUrl[0] + ")");
            URL url = new URL(sUrl[0]);

            // Progress tracking keys on the video id for "VHX" sources and on the URL otherwise.
            if (video.getDataSource().equals("VHX")) {
                urlBeingDownloaded = video.getVideoId();
            } else {
                urlBeingDownloaded = sUrl[0];
            }

            connection = (HttpURLConnection) url.openConnection();

            if (resume) {
                // With 1048576 bytes on disk the header becomes "bytes=1048576-", asking only for
                // the rest of the file.
                connection.setRequestProperty("Range", "bytes=" + resumedSize + "-");
            }
            connection.connect();

            // expect HTTP 200 OK or 206 Partial Content, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // For example, a 404 yields "Server returned HTTP 404 Not Found", which contains
                // neither "connect" nor "hostname". onPostExecute therefore takes the generic
                // error path with status 4 and deletes the file.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // a server that ignores the Range header sends the whole file with 200: start over
            if (resume && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                resume = false;
                resumedSize = 0;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            long fileLength = getContentLengthLong(connection);

            // download the file
            if (resume) {
                // The file is opened in append mode. The total becomes the remaining length plus
                // the bytes on disk: 600 reported plus 400 on disk gives 1000.
                output = new FileOutputStream(file, true);
                fileLength = fileLength + file.length();
            } else {
                // A fresh start writes to the storage folder plus the video id, replacing any old
                // file. The recorded size is the reported length, which can be -1.
                File storeFolder = new File(this.getPathStorage());
                if (!storeFolder.exists()) {
                    storeFolder.mkdirs();
                }
                output = new FileOutputStream(storeFolder + "/" + video.getVideoId());
                video.setFileSize(fileLength);
            }
            // a resumed download counts the bytes already on disk
            long total = resumedSize;
            byte data[] = new byte[BUFFER];
            int count;
            float totalPercent = (float) fileLength;


            // For a resume with 400 of 1000 bytes on disk, 40 percent is published before any new
            // data is read.
            int percent = (int) (total / totalPercent * 100);

            progress = percent;

            publishProgress(progress);

            input = connection.getInputStream();

            // Cancellation ends the loop early; AsyncTask then calls onCancelled instead of
            // onPostExecute.
            while (!isCancelled() && (count = input.read(data)) != -1) {

                total += count;
                percent = (int) (total / totalPercent * 100);
                output.write(data, 0, count);
                // From 40 percent, a chunk reaching 44 is not published, while one reaching 45 is.
                if (percent>=progress+5) {
                    progress = percent;
                    publishProgress(progress);
                }
            }

        } catch (Exception e) {
            // An unknown host maps to "no connect", which contains "connect", so onPostExecute
            // treats it as a lost connection. Other exceptions keep their toString text, which is
            // where "ENOSPC" can appear.
            String message = "no connect";
            if(!(e instanceof UnknownHostException)) {
                message= e.toString();
            }

            return message;
        } finally {
            // Close failures are ignored; disconnect and the wake lock release still run,
            // including after the early return for a bad HTTP status.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            mWakeLock.release();
        }
        return null;
    }

    /**
     * Reads the content-length header.
     *
     * @return the length, or -1 when the header is missing or not a number
     */
    private long getContentLengthLong(URLConnection connection){

        String sizeString = connection.getHeaderField("content-length");
        try{
            return Long.parseLong(sizeString);
        }catch (Exception e){
            return -1;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        Log.e("BRIDENO", "Progress - " + progress[0]);
        // The callback is looked up by video id on every update, and updates are dropped once the
        // task is cancelled.
        if(getDownloadCallback() != null && !isCancelled())
            getDownloadCallback().onDownloadProgress(progress[0]);
    }

    protected boolean isNoInternetError(String error) {
        // The match ignores case, so "no connect" and a "java.net.ConnectException" message both
        // count.
        return error != null && (error.toLowerCase().contains("connect") || error.toLowerCase().contains("hostname"));
    }

    @Override
    protected void onPostExecute(String result) {
        // A connection error while the preferences still hold this video id keeps the partial file
        // and the stored URL. It reports status 1 and waits for Wi-Fi so the download can resume.
        if (result != null && video!=null && DownloadVideoSharePreferences.getInstance().isContain(video.getVideoId()) && isNoInternetError(result)) {
            LVATopToast.showResumeAfterWifiReconnect();
            LVADownloadManager.getInstance().triggerDownloaded(video, 1);
            NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
        } else {
            if(video!=null)
                DownloadVideoSharePreferences.getInstance().clearDownloadVideo(video.getVideoId());
            if (result != null) {
                // ENOSPC is the system's no-space error text carried in the exception message; it
                // maps to status 2.
                if(result.contains("ENOSPC")) {
                    String message = LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device);
                    if (getDownloadCallback() != null) {
                        getDownloadCallback().onFailed(message);
                    }
                    LVADownloadManager.getInstance().triggerDownloaded(video, 2);
                } else if (result.toLowerCase().contains("connect") || (result.toLowerCase().contains("hostname") && !LVATabUtilities.isConnected())) {
                    String message = LVATabUtilities.mainActivity.getString(R.string.no_internet_connection);
                    if (getDownloadCallback() != null) {
                        getDownloadCallback().onFailed(message);
                    }
                    LVADownloadManager.getInstance().triggerDownloaded(video, 1);
                } else {
                    // Both branches report status 4; only the message to the callback depends on
                    // whether a callback exists.
                    if (getDownloadCallback() != null) {
                        String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error));
                        getDownloadCallback().onFailed(message);
                        LVADownloadManager.getInstance().triggerDownloaded(video, 4);
                    } else {
                        LVADownloadManager.getInstance().triggerDownloaded(video, 4);
                    }
                }
                // Every failure handled in this branch deletes the partial file.
                deleteFailDownloadFile();
            } else {
                // A non-empty status URL leads to status 3 and a targeted fragment reload with the
                // id and URL; otherwise a plain reload is done.
                String url = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
                if (!TextUtils.isEmpty(url)) {
                    LVADownloadManager.getInstance().triggerDownloaded(video, 3);
                    Utilities.reloadDownloadFragment(1, video.getVideoId(), url);
                } else {
                    Utilities.reloadDownloadFragment();
                }
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onCompleted();
                }

            }
        }
        // Runs after every outcome, so a finished or failed task no longer appears in
        // VideoDownloader's map.
        removeTaskOutListAsync();
        Log.d("BRIDENO", "onPostExecute: remove asyncTask in LVATabUtilities.videoDownloadTasks");
    }

    /**
     * when download fails, the downloaded file is removed
     */
    protected void deleteFailDownloadFile() {
        if(video!=null) {
            VideoDownloader.getInstance().deleteDownloadFile(video);
        }
    }

    /**
     * remove task from the downloader's map
     */
    protected void removeTaskOutListAsync(){
        if(video!=null) {
            VideoDownloader.getInstance().removeOutMap(video.getVideoId());
        }
    }

    protected String getPathStorage(){
        if(video!=null) {
            // Returns "" when video is null; the non-resume download path builds its folder from
            // this value.
            return Config.getNewPathStorageDownloadedVideos(video.getVideoId());
        }
        return "";
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // With video cleared, the null-guarded helpers in this class do nothing from here on.
        video = null;
    }

    private DownloadCallback getDownloadCallback() {
        // The callback is looked up in VideoDownloader by video id at each use, so it may be null
        // when no screen is registered.
        return VideoDownloader.getInstance().getDownloadCallback(video.getVideoId());
    }
}
