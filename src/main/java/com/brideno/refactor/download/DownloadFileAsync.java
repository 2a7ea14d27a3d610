/*
 * Runs one download as an AsyncTask. onPreExecute reports 3 to the callback. doInBackground then
 * copies the URL into the subclass's temp file in 1024-byte chunks, publishes progress as it goes,
 * and renames the temp file to the real file. onPostExecute turns the result into a status number
 * for LVADownloadManager.triggerDownloaded, runs the matching subclass hook, and informs the
 * callback. The progress field is written on the background thread and read through getProgress.
 */
package com.brideno.refactor.download;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Streams one URL into the temp file, then renames it to the real file. A null result means
 * success; otherwise the result is the exception text, or the failed rename's, which onPostExecute
 * sorts into a status.
 */
public abstract class DownloadFileAsync extends BaseDownloadFile<String, Integer, String> {

    /**
     * The last progress value published during the loop, starting at 0. Only the loop updates it;
     * the final 100 does not.
     */
    private int progress;

    public DownloadFileAsync(IParamDownload param) {
        super(param);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (getDownloadCallback() != null) {
            getDownloadCallback().onDownloadProgress(3);
        }
    }

    @Override
    protected String doInBackground(String... param) {
        File fileTemp = getTempFile(getParam());
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(param[0]);
            // This connection is used only to read the content length. The data itself comes from
            // a second request made by url.openStream().
            URLConnection conexion = url.openConnection();
            conexion.connect();

            // getContentLength returns -1 when no length is sent. The percentage is then negative,
            // so the loop publishes nothing and only the final 100 is reported.
            int lenghtOfFile = conexion.getContentLength();

            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(fileTemp);

            byte data[] = new byte[1024];

            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // Example for a 50,000-byte file: after 6,144 bytes the value is 12. That is more
                // than 0 + 10, so 12 is published and stored. The next publish needs more than 22,
                // so updates come about every 11 points.
                int progres = (int) ((total / (float) lenghtOfFile) * 100);
                if (progres > progress + 10) {
                    progress = progres;
                    publishProgress(progres);
                }
                output.write(data, 0, count);
            }
            publishProgress(100);

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            if (fileTemp != null) {
                try {
                    fileTemp.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return e.toString();
        }
        File realFile = getRealFile(getParam());
        // If getRealFile returns null, the data stays under the temp name and the result still
        // counts as success. A failed rename deletes the temp file.
        if (realFile != null && !fileTemp.renameTo(realFile)) {
            fileTemp.delete();
            return "Could not move " + fileTemp + " to " + realFile;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (getDownloadCallback() != null) {
            getDownloadCallback().onDownloadProgress(values[0]);
        }
    }

    @Override
    protected final void onPostExecute(String errMsg) {
        // Status numbers sent to the manager: 2 for no space, 1 for connection errors, 4 for other
        // errors and 3 for success. ENOSPC is checked first, so a message that matches both is
        // treated as no space.
        if (errMsg != null) {
            if (errMsg.contains("ENOSPC")) {
                errMsg = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device));
                customErrorExecute(errMsg);
                LVADownloadManager.getInstance().triggerDownloaded(getParam(), 2);
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(errMsg);
                }
            } else if (errMsg.toLowerCase().contains("connect")) {
                errMsg = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection));
                customErrorExecute(errMsg);
                if (getParam() != null) {
                    LVADownloadManager.getInstance().triggerDownloaded(getParam(), 1);
                }
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(errMsg);
                }
            } else {
                // In this branch customErrorExecute is not called, and the callback gets the raw
                // exception text or the rename message.
                if (getParam() != null) {
                    LVADownloadManager.getInstance().triggerDownloaded(getParam(), 4);
                }
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(errMsg);
                }
            }
        } else {
            // The subclass hook always receives null here, since this branch runs only on success.
            customPostExecute(errMsg);
            if (getParam() != null) {
                LVADownloadManager.getInstance().triggerDownloaded(getParam(), 3);
            }
            if (getDownloadCallback() != null) {
                getDownloadCallback().onCompleted();
            }
        }
    }

    public String getTitle() {
        return getParam().getTitle();
    }

    public int getProgress() {
        return progress;
    }

    protected abstract void customPostExecute(String errMsg);

    public abstract File getTempFile(IParamDownload param);

    public abstract File getRealFile(IParamDownload param);

    protected abstract void customErrorExecute(String errMsg);
}
