/*
 * Base view holder for section headers that owns the title TextView. The constructor styles the
 * title once, and subclasses pick a string with one of the getTitle overloads, then pass it to
 * setupTitleView to show or hide it. The Video overload also drives the
 * AutoUpdateErrorNullVideoTab callback. It drops that callback once a video or a non-empty global
 * video list is seen, so the error fires only while no videos are loaded.
 */
package com.brideno.refactor.viewHolder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;
import com.brideno.refactor.font.FontHandler;

public abstract class BaseSectionHeaderHolder<T> extends BaseHolder<T> {

    private TextView titleText;
    private AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab;

    public BaseSectionHeaderHolder(View itemView, String pageName, AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab) {
        super(itemView);

        titleText = itemView.findViewById(R.id.title_text);
        // For this one page name, the title's XML layout params are replaced by full-width params
        // with zero margins.
        if (pageName.equals("Videos (Large Thumbnails Top Title)")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            titleText.setLayoutParams(params);
        }

        this.autoUpdateErrorNullVideoTab = autoUpdateErrorNullVideoTab;
        // The font style depends on the app id: this app uses 4, every other app uses 3.
        if (LVATabUtilities.getAppId().equals("OmLifeLiving")) {
            FontHandler.setupFont(titleText, 4);
        } else {
            FontHandler.setupFont(titleText, 3);
        }
        titleText.setTextColor(GetPropertiesApp.getPrimaryItemHEX());
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
    }

    /***
     * Title for Section grid View, List View, Small List Videos
     * @param sectionTitle section title, may contain HTML
     */
    protected void setupTitleView(String sectionTitle) {
        //Show title if has
        if (!TextUtils.isEmpty(sectionTitle)) {
            // Html.fromHtml removes tags and decodes entities, and the newlines it leaves are
            // stripped so the header shows on one line.
            sectionTitle = Html.fromHtml(sectionTitle).toString().replace("\n", "");
            titleText.setText(sectionTitle);
            titleText.setVisibility(View.VISIBLE);
        } else titleText.setVisibility(View.GONE);
    }

    /***
     * Get Section Name
     * @param item tab item
     * @return Section Name
     */
    protected String getTitle(TabItem item) {
        String sectionTitle = null;
        // Only these three child ids get a header. Any other item returns null, which
        // setupTitleView treats as empty and hides the title.
        if (item.getChildId().equals("sectionHeaderLatestVideos")
                || item.getChildId().equals("sectionHeaderFeaturedCollections")
                || item.getChildId().equals("sectionHeaderAuthors")) {
            sectionTitle = item.getSectionHeader();
        }

        return sectionTitle;
    }

    /**
     * Get Description of Video
     * @param video {@link Video}
     * @return Description of Video
     */
    protected String getTitle(Video video) {
        String sectionTitle = null;
        if (video == null) { //update tab

            // With a null video and an empty global list, the error callback fires if it is still
            // held. With a null video but loaded videos, the callback is dropped, the title is
            // hidden and null is returned.
            if (LVATabUtilities.vidAppVideos.size() == 0) {
                if (autoUpdateErrorNullVideoTab != null)
                    autoUpdateErrorNullVideoTab.onErrorNullVideo();
            } else {
                autoUpdateErrorNullVideoTab = null;
                titleText.setVisibility(View.GONE);
            }


        } else {
            // Once a real video binds, the callback is cleared, so later null videos no longer
            // fire it.
            autoUpdateErrorNullVideoTab = null;
            sectionTitle = video.getDescription();
        }
        return sectionTitle;
    }

}
