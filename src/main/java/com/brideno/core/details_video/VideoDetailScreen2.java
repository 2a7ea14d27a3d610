/*
 * Looks up a video and a tab by id in the maps in LVATabUtilities, builds the detail view from
 * them, and then, as the last step, hands the video to the subclass through setupForVideo.
 * Subclasses supply the layout, the icon group, playback and the per-video setup. The base class
 * registers itself with VideoDownloader for the video id and routes progress and completion to the
 * icon group and failures to a toast. The up-next list is a header with the description followed
 * by the tab's later videos.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VidApp.JSJClasses.R;
import com.brideno.V2Refactor.videoDataScreen.V2UpNextVideoAdapter;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.exoPlayer.IconGroupHandler;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one video (arguments: its id and its tab's id): image with a play button, title,
 * icon group and the up-next list. It follows its video's download.
 */
public abstract class VideoDetailScreen2 extends LVAFragment implements DownloadCallback {
    private static final String VIDEO_ID = "video_id";
    private static final String TAB_ID = "tab_id";
    protected FrameLayout fullScreenPreview;
    protected IconGroupHandler iconGroupHandler;

    /**
     * Builds the fragment's arguments; onCreateView reads them with requireArguments, which throws
     * if no arguments were set.
     */
    public static Bundle newArguments(String videoId, String tabId) {
        Bundle arguments = new Bundle();
        arguments.putString(VIDEO_ID, videoId);
        arguments.putString(TAB_ID, tabId);
        return arguments;
    }

    public abstract void deletedVideo(Video mVideo);

    public abstract void onSelected(TrackInfo trackInfo);

    protected abstract IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup viewGroup, String videoID);

    protected abstract void playTo(String sTime, Video mVideo);

    protected abstract int getLayoutId();

    protected abstract void setupForVideo(Video mVideo);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        String videoId = requireArguments().getString(VIDEO_ID);
        String tabId = requireArguments().getString(TAB_ID);
        // The video must already be in vidAppVideos; an unknown id gives null, and the next line
        // then throws.
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        ((TextView) view.findViewById(R.id.video_title)).setText(video.getTitle());
        fullScreenPreview = view.findViewById(R.id.full_screen_preview);
        // Tapping the preview plays from time "0", the start of the video.
        fullScreenPreview.setOnClickListener(v -> playTo("0", video));
        Glide.with(this).load(video.getThumbnailURI("medium")).into((ImageView) view.findViewById(R.id.thumbnail));
        // The handler is created before the download registration below, so progress that arrives
        // right after registering finds it already set.
        iconGroupHandler = createIconGroupHandler(inflater, view.findViewById(R.id.icon_group_container), videoId);
        VideoDownloader.getInstance().setDownloadCallback(videoId, this);

        RecyclerView upNextList = view.findViewById(R.id.up_next_list);
        upNextList.setLayoutManager(new LinearLayoutManager(getContext()));
        V2UpNextVideoAdapter adapter = new V2UpNextVideoAdapter(tabId);
        // A tab id missing from vidAppTabs yields a list containing only the header.
        adapter.setItems(getUpNextVideos(video, LVATabUtilities.vidAppTabs.get(tabId)));
        upNextList.setAdapter(adapter);
        // Runs last, so the subclass finds every view and the adapter already set up.
        setupForVideo(video);
        return view;
    }

    // a header carrying the video's description, then the tab's videos after this one, in order
    private static List<Video> getUpNextVideos(Video video, Tab tab) {
        List<Video> videos = new ArrayList<>();
        Video header = new Video();
        header.setSectionHeader(true);
        header.setDescription(video.getDescription());
        videos.add(header);
        if (tab == null) return videos;
        boolean after = false;
        for (TabItem item : tab.getItemList()) {
            Video next = LVATabUtilities.vidAppVideos.get(item.getChildId());
            // after turns true at the item matching this video, so only the items after it are
            // added, and items without a Video in vidAppVideos are skipped. For tab items A, B
            // (this video), C, D, the list is header, C, D; if the video is not in the tab, only
            // the header remains.
            if (after && next != null) videos.add(next);
            // Once true, after stays true, so a second copy of this video later in the tab is
            // itself added.
            after = after || video.getId().equals(item.getChildId());
        }
        return videos;
    }

    // the download's percent, shown by the icon group
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage(int percent) {
        iconGroupHandler.updateStatusIconGroupOnTheThumbnal(percent);
    }

    @Override
    public void onDownloadProgress(int percent) {
        displayIconGroupForVideoDetailsDesignButtonsBelowImage(percent);
    }

    @Override
    public void onCompleted() {
        // Completion goes down the same path as progress and shows 100 percent.
        displayIconGroupForVideoDetailsDesignButtonsBelowImage(100);
    }

    @Override
    public void onFailed(String message) {
        // The toast uses the app-wide context from LVATabUtilities rather than the fragment's own
        // context.
        Toast.makeText(LVATabUtilities.context, message, Toast.LENGTH_LONG).show();
    }
}
