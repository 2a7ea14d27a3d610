/*
 * Creates its own two children in the constructor, a horizontal progress bar and an icon stacked
 * in the same frame. Each update method shows one child and hides the other. Callers move the view
 * from pending, through percent updates, to completed, and it starts out pending.
 */
package com.brideno.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;

/**
 * An mp3's download state: an icon when pending or completed, a bar while downloading. The state
 * is also its content description.
 */
public class DownloadMp3Layout extends FrameLayout {
    private final ProgressBar progressBar;
    private final ImageView icon;

    public DownloadMp3Layout(Context context) {
        this(context, null);
    }

    public DownloadMp3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets the percent go in unchanged, so 40 fills 40% of the bar;
        // ProgressBar clamps values outside 0 to 100.
        progressBar.setMax(100);
        icon = new ImageView(context);
        addView(progressBar);
        addView(icon);
        // Without this call, both the empty bar and an icon with no image would show until the
        // first update.
        updatePending();
    }

    public void updatePending() {
        showIcon(R.drawable.ic_download_mp3, R.string.download);
    }

    public void updatePercentProgressBar(int percent) {
        icon.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(percent);
        // For example, 40 sets the description to "40%", which screen readers speak in place of an
        // icon label.
        setContentDescription(percent + "%");
    }

    public void updateCompleted() {
        showIcon(R.drawable.ic_downloaded_mp3, R.string.downloaded);
    }

    private void showIcon(int drawable, int description) {
        progressBar.setVisibility(GONE);
        icon.setImageResource(drawable);
        icon.setVisibility(VISIBLE);
        // The string is first resolved from resources, then passed through the app's localization.
        setContentDescription(LVATabUtilities.getLocalizedString(getContext().getString(description)));
    }
}
