/*
 * Builds a details screen's download icon group. The constructor inflates the group into whatever
 * container getContainer picks, shows the video's current download state and listens for taps,
 * which hand the video to VideoDownloader. Later progress arrives through
 * updateStatusIconGroupOnTheThumbnal, which rewrites the same icon and label. The video is looked
 * up by id in LVATabUtilities.vidAppVideos at each use rather than held, so the constructor and
 * onClick see that map's entry at that moment.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;

/**
 * A details screen's icons below the image: the video's download icon and status; a tap
 * downloads the video.
 */
public class IconGroupHandler implements View.OnClickListener {
    private final String videoId;
    private final ImageView downloadIcon;
    private final TextView downloadStatus;

    public IconGroupHandler(LayoutInflater inflater, ViewGroup parent, FrameLayout fullScreenPreview, String videoId) {
        this.videoId = videoId;
        // getContainer is called from inside this constructor, before any subclass field is set,
        // so an override may use only its parameters, as IconGroupOnTheTopHandler does.
        ViewGroup container = getContainer(parent, fullScreenPreview);
        // With attachToRoot false, inflate returns the group itself, which the lookups and the
        // listener need, and the addView below attaches it exactly once.
        View iconGroup = inflater.inflate(R.layout.layout_icon_group, container, false);
        container.addView(iconGroup);
        downloadIcon = iconGroup.findViewById(R.id.download_icon);
        downloadStatus = iconGroup.findViewById(R.id.download_status);
        // The whole group takes the tap, not just the icon.
        iconGroup.setOnClickListener(this);
        // Only DOWNLOADED counts; every other status starts as the plain download icon and label
        // until a progress update arrives.
        boolean downloaded = VideoHelper.getStatusDownload(getVideo()) == DownloadStatus.DOWNLOADED;
        showStatus(downloaded ? R.drawable.ic_downloaded : R.drawable.ic_download,
                LVATabUtilities.getLocalizedString(downloaded ? R.string.downloaded : R.string.download));
    }

    // where the icons go: the given parent, below the image
    protected ViewGroup getContainer(ViewGroup parent, FrameLayout fullScreenPreview) {
        return parent;
    }

    // "NN%" while downloading, downloaded at 100
    public void updateStatusIconGroupOnTheThumbnal(int percent) {
        // Example: 42 shows ic_download with "42%", while 100 or more shows the downloaded icon
        // and label.
        if (percent >= 100) {
            showStatus(R.drawable.ic_downloaded, LVATabUtilities.getLocalizedString(R.string.downloaded));
        } else {
            showStatus(R.drawable.ic_download, percent + "%");
        }
    }

    private void showStatus(int icon, String status) {
        downloadIcon.setImageResource(icon);
        downloadStatus.setText(status);
    }

    private Video getVideo() {
        return LVATabUtilities.vidAppVideos.get(videoId);
    }

    @Override
    public void onClick(View v) {
        // Each tap asks the shared downloader to start, whatever the status shown.
        VideoDownloader.getInstance().startDownload(getVideo());
    }
}
