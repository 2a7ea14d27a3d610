/*
 * Builds the argument Bundle a player fragment reads, using "com.brideno.EXTRA_*" string keys.
 * There are three builders: a local file by name, a downloaded Video, and a streamed Video.
 * playVideo chooses between the last two from the download status. Nothing is stored between
 * calls, but file paths and the error dialog rely on LVATabUtilities.mainActivity.
 */
package com.brideno.refactor.exoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;

import java.io.File;

public class SetUpBundleHandler {

    /**
     * The full path goes under the LD key as mainActivity's files dir plus "/" plus the name, and
     * the title key holds the bare file name. No video id is set.
     */
    public static Bundle playVideoFromFile(String videoFilename, String videoEntryTime) {
        Log.e("BRIDENO", "playVideoFromFile - videoFilename - " + videoFilename);
        Log.e("BRIDENO", "playVideoFromFile - videoEntryTime - " + videoEntryTime);
        Bundle mVideoBundle = new Bundle();
        mVideoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD",
                               LVATabUtilities.mainActivity.getFilesDir() + "/" + videoFilename);
        mVideoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE", videoFilename);
        mVideoBundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoEntryTime);
        return mVideoBundle;
    }

    public static Bundle playVideoFromFile(Video mVideo, String videoEntryTime) {
        Log.e("BRIDENO", "playVideoFromFile - videoFilename - " + mVideo.getVideoId());
        Log.e("BRIDENO", "playVideoFromFile - videoEntryTime - " + videoEntryTime);
        Bundle mVideoBundle = new Bundle();
        // Tries the new storage location, the directory for the id plus a separator plus the id.
        // File.length() is 0 both for a missing file and for an empty one, and either case
        // switches to the value of getOldPathStorageDownloadedVideos, used as-is.
        String videoFilename = Config.getNewPathStorageDownloadedVideos(mVideo.getVideoId()) +
                               File.separator + mVideo.getVideoId();
        if (new File(videoFilename).length() == 0) {
            videoFilename = Config.getOldPathStorageDownloadedVideos(mVideo.getVideoId());
        }
        // A local file uses only the LD slot; the SD and HD keys are left unset.
        mVideoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD", videoFilename);
        mVideoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE", mVideo.getTitle());
        mVideoBundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoEntryTime);
        mVideoBundle.putString("com.brideno.EXTRA_VIDEO_ID", mVideo.getVideoId());
        return mVideoBundle;
    }

    /**
     * Builds the playback bundle for a streamed video
     *
     * @param mVideo - the video object
     */
    public static Bundle playVideoOnline(Video mVideo, String videoEntryTime) {
        Log.e("BRIDENO", "Streaming video.");
        Bundle mVideoBundle = new Bundle();
        Log.d("BRIDENO", "playVideo - " + mVideo);

        // Each slot starts empty so that a source filling only some of them leaves "" in the rest,
        // which matters for the "null" check below.
        String vimeoVideosLD = "";
        String vimeoVideosSD = "";
        String vimeoVideosHD = "";
        // For "VHX", all three slots get "VHX" followed by the source id. For "Pivotshare", only
        // LD is set, to the video id. Any other source uses the HLS URL in LD, and only when that
        // URL is empty does it fall back to the separate LD, SD and HD file URLs.
        if (mVideo.getDataSource()
                  .equals("VHX")) {
            vimeoVideosLD = "VHX" + mVideo.getSourceId();
            vimeoVideosSD = "VHX" + mVideo.getSourceId();
            vimeoVideosHD = "VHX" + mVideo.getSourceId();
        } else if (mVideo.getDataSource()
                         .equals("Pivotshare")) {
            vimeoVideosLD = mVideo.getVideoId();
        } else {
            vimeoVideosLD = mVideo.getHlsFileUrl();
            if (vimeoVideosLD.isEmpty()) {
                vimeoVideosLD = mVideo.getLDFileUrl();
                vimeoVideosSD = mVideo.getSDFileUrl();
                vimeoVideosHD = mVideo.getHDFileUrl();
            }
        }

        Log.d("BRIDENO", "vimeoVideosLD - " + vimeoVideosLD);
        Log.d("BRIDENO", "vimeoVideosSD - " + vimeoVideosSD);
        Log.d("BRIDENO", "vimeoVideosHD - " + vimeoVideosHD);
        // The dialog only appears when all three strings contain the text "null". For example, a
        // Pivotshare video leaves SD as "", which does not contain it, so the bundle is filled.
        // When the dialog does show, an empty Bundle is returned, not null.
        if (vimeoVideosLD.contains("null") &&
            vimeoVideosSD.contains("null") &&
            vimeoVideosHD.contains("null")) {
            // The dialog is attached to mainActivity, not to the activity that asked for the
            // bundle.
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.mainActivity.getString(
                    R.string.this_video_is_temporarily_unavailable))
                .setMessage(LVATabUtilities.mainActivity.getString(R.string.contact_us))
                .setNegativeButton(LVATabUtilities.mainActivity.getString(R.string.ok),
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {

                                       }
                                   })
                .show();
        } else {
            mVideoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD", vimeoVideosLD);
            mVideoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_SD", vimeoVideosSD);
            mVideoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_HD", vimeoVideosHD);
            mVideoBundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoEntryTime);
            mVideoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE", mVideo.getTitle());
            mVideoBundle.putString("com.brideno.EXTRA_VIDEO_ID", mVideo.getVideoId());
            mVideoBundle.putString("com.brideno.EXTRA_VIDEO_SUB_TITLE", mVideo.getSubtitle());
            // Uses the "medium" thumbnail size.
            mVideoBundle.putString("com.brideno.EXTRA_VIDEO_THUMBNAIL",
                                   mVideo.getThumbnailURI("medium"));
        }
        return mVideoBundle;
    }

    /**
     * Only a status of DOWNLOADED reads the local file; every other status streams.
     */
    public static Bundle playVideo(Video mVideo, String videoEntryTime) {
        if (VideoHelper.getStatusDownload(mVideo) == DownloadStatus.DOWNLOADED) {
            Log.e("BRIDENO", "Playing downloaded video.");
            return playVideoFromFile(mVideo, videoEntryTime);

        } else {
            return playVideoOnline(mVideo, videoEntryTime);
        }
    }
}
