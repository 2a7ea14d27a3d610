/*
 * Sends the bundle's video to the current cast session when the fragment is created, and reports
 * that remote player's position as its own. onCreate builds the media info from the LD URL, the
 * title metadata and the start seconds, then loads it with autoplay; onCreateView only shows the
 * title. getVideoInTime reads the kept RemoteMediaClient, so it returns 0 when nothing was loaded.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVAFragment;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Plays the bundle's video on the connected cast device: its LD URL, title and start time go to
 * the session's media client, whose position is this player's.
 */
public class LVAChromecastFragment extends LVAFragment implements IPlayVideoFragment {
    private RemoteMediaClient remoteMediaClient;

    public static LVAChromecastFragment newInstance(Bundle videoBundle) {
        LVAChromecastFragment fragment = new LVAChromecastFragment();
        fragment.setArguments(videoBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getArguments().getString("com.brideno.EXTRA_VIDEO_TITLE_LD");
        CastSession session = CastContext.getSharedInstance(requireContext()).getSessionManager().getCurrentCastSession();
        // Both checks run before the start time is parsed, so EXTRA_VIDEO_IN_TIME is read only
        // when something will be loaded.
        if (TextUtils.isEmpty(url) || session == null) return;

        MediaMetadata metadata = new MediaMetadata();
        metadata.putString(MediaMetadata.KEY_TITLE, getArguments().getString("com.brideno.EXTRA_VIDEO_TITLE"));
        // The start time arrives as a string of whole seconds and must parse as a long.
        long startSeconds = Long.parseLong(getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
        // the client is kept: the position is still read from it once the session has ended
        remoteMediaClient = session.getRemoteMediaClient();
        // load takes milliseconds and true means autoplay; a start of 90 s becomes 90000 ms.
        remoteMediaClient.load(new MediaInfo.Builder(url).setMetadata(metadata).build(), true, startSeconds * 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chromecast, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("com.brideno.EXTRA_VIDEO_TITLE"));
        return view;
    }

    @Override
    public long getVideoInTime() {
        // The stream position is in milliseconds and integer division truncates, so 90999 ms
        // reports 90.
        return remoteMediaClient == null ? 0 : remoteMediaClient.getApproximateStreamPosition() / 1000;
    }
}
