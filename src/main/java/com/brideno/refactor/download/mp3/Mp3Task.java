/*
 * Specializes the shared download task for MP3 files. File locations and the progress layout are
 * both looked up in the Mp3Downloader singleton from the current param. Progress goes to that
 * layout and, when the download id is registered in NativeComponent.poolAudioListenerFromRN, to a
 * "DownloadMp3Changed" React Native event. On error or completion the task shows a centered toast,
 * moves the layout to pending or completed, and removes itself from Mp3Downloader by download id;
 * completion also reloads the audio fragment.
 */
package com.brideno.refactor.download.mp3;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.VidApp.JSJClasses.R;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

class Mp3Task extends DownloadFileAsync{
    public Mp3Task(IParamDownload paramDownload) {
        super(paramDownload);
    }

    @Override
    public File getRealFile(IParamDownload param) {
        // Path choice is delegated to Mp3Downloader, which builds both the real and the temporary
        // file from the same param.
        return Mp3Downloader.getInstance().createdRealFile(param);
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return Mp3Downloader.getInstance().createdTempFile(param);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected DownloadCallback getDownloadCallback() {
        // mp3 progress is shown through the layout instead
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // getLayout queries Mp3Downloader on every call, so a null result only skips the UI update
        // for this tick.
        if(getLayout()!=null){
            getLayout().updatePercentProgressBar(values[0]);
        }
        // Only ids that the React Native side put into the pool get events; for id "abc" at 40
        // percent the payload is resourceId "abc", progress 40.
        if(getParam()!=null && NativeComponent.poolAudioListenerFromRN.contains(getParam().getDownloadId())){
            WritableMap event = new WritableNativeMap();
            event.putString("resourceId", getParam().getDownloadId());
            event.putInt("progress", values[0]);
            LVARNEventEmitter.getInstance().sendEvent("DownloadMp3Changed", event);
        }
    }

    @Override
    protected void customErrorExecute(String error) {
        Toast toast = Toast.makeText(LVATabUtilities.mainActivity,error, Toast.LENGTH_SHORT);
        // getView can return null on newer platform versions; centering is then skipped but the
        // toast is still shown.
        if(toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            if(message != null) message.setGravity(Gravity.CENTER);
        }
        toast.show();

        if(getLayout()!=null){
            getLayout().updatePending();
        }
        // The failed task is dropped from Mp3Downloader by download id after the layout is reset
        // to pending.
        Mp3Downloader.getInstance().removeDownloadTask(getParam().getDownloadId());
    }

    @Override
    protected void customPostExecute(String error) {
        // The text is the localized "download complete" string, a newline, then the track title.
        Toast toast = Toast.makeText(LVATabUtilities.mainActivity, LVATabUtilities.
                getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_complete)) + "\n"+getParam().getTitle(), Toast.LENGTH_SHORT);
        if(toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            if(message != null) message.setGravity(Gravity.CENTER);
        }
        toast.show();

        if(getLayout()!=null){
            getLayout().updateCompleted();
        }
        Mp3Downloader.getInstance().removeDownloadTask(getParam().getDownloadId());
        // The audio fragment is reloaded only after the task has been removed from Mp3Downloader.
        Utilities.reloadAudioFragment();
    }

    @Override
    public void setParam(IParamDownload param) {
        // only accept a param that has the same download id as the current one
        if(param==null || param.getDownloadId()==null
                || getParam()==null || getParam().getDownloadId()==null
                ||!getParam().getDownloadId().equals( param.getDownloadId())){
            // A null on either side also rejects the call silently, so setParam can only replace
            // an existing param with the same id, never set the first one.
            return;
        }
        super.setParam(param);
    }

    public DownloadMp3Layout getLayout(){
        // May return null when Mp3Downloader has no layout for this param; callers check before
        // use.
        return Mp3Downloader.getInstance().getLayout(getParam());
    }
}
