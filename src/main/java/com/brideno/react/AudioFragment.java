/*
 * Hosts the "Podcast" React screen: newInstance stores the Audio in the arguments,
 * getInitialProperties turns it into React properties on top of the standard ones, and reload
 * recomputes them so the screen sees a download that started or finished.
 */
package com.brideno.react;

import android.os.Bundle;

import com.brideno.audio.Audio;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.video.VideoDownloader;

import java.io.File;

/**
 * The podcast screen, drawn by React's JavaScript: it gets the audio and whether it is downloaded.
 */
public class AudioFragment extends ReactFragment {
    public static final String TAG = "Podcast";
    private static final String AUDIO = "Audio";

    /**
     * The only place the arguments are set; without them getInitialProperties fails.
     */
    public static AudioFragment newInstance(Audio audio) {
        Bundle args = new Bundle();
        args.putSerializable(AUDIO, audio);
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return TAG;
    }

    @Override
    public Bundle getInitialProperties() {
        Audio audio = (Audio) getArguments().getSerializable(AUDIO);
        Bundle root = getStandardProperties();
        root.putString("ResourceId", audio.getDownloadId());
        root.putString("Title", audio.getTitle());
        root.putString("UrlPlay", audio.getUrlPlay());
        root.putString("UrlImage", audio.getUrlImage());
        // The enum constant's name, for example "VIDEO".
        root.putString("DataDownloadType", audio.getDataDownloadType().name());
        root.putBoolean("Downloaded", isDownloaded(audio));
        return root;
    }

    // React gets the properties anew
    public void reload() {
        // Before onCreateView has made the root view this does nothing.
        if (reactRootView != null) reactRootView.setAppProperties(getInitialProperties());
    }

    // the player's rule: the local file is there and no mp3 download is writing it
    private static boolean isDownloaded(Audio audio) {
        // A VIDEO-type audio is looked for where VideoDownloader keeps its file, any other type
        // where Mp3Downloader does.
        File file = audio.getDataDownloadType() == DataDownloadType.VIDEO
                ? VideoDownloader.getDownloadFile(audio.getDownloadId())
                : Mp3Downloader.getInstance().getDownloadFile(audio);
        // A file still being written by an mp3 download already exists, so this reports false
        // until that download ends.
        return file.exists() && !Mp3Downloader.getInstance().isDownloadingResource(audio.getDownloadId());
    }
}
