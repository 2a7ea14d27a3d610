/*
 * Shows an up-next list of Video items, where each position is either a section-header row or a
 * normal row depending on the item's isSectionHeader flag. Normal rows show a title, a subtitle
 * chosen by content kind (none, a localized PDF label, or a duration with a tinted icon), an
 * optional menu icon and a Glide thumbnail. Tapping the menu opens an up-next bottom sheet for
 * that video, and tapping elsewhere on the row opens the details screen with the tab looked up by
 * tabId. Header rows show the item's HTML description flattened to one line.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.VidApp.JSJClasses.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.V2Refactor.base.BaseTabItemAdapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.databinding.ItemHeaderUpNextBinding;
import com.brideno.core.databinding.ItemV2UpNextBinding;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.download.video.VideoHelper;

public class V2UpNextVideoAdapter extends BaseTabItemAdapter<Video> {

    /**
     * Read only in onClick, as the key into LVATabUtilities.vidAppTabs for the details screen.
     */
    private String tabId;

    /**
     * Arbitrary distinct view-type codes, returned by getItemViewType and matched in
     * onCreateViewHolder.
     */
    private final static int SECTION_HEADER_TYPE = 10001;
    private final static int NORMAL_TYPE = 10002;

    public V2UpNextVideoAdapter(String tabId){
        super();
        this.tabId = tabId;
    }

    @NonNull
    @Override
    public BaseTabItemDataBindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast must match the layout inflated, and any viewType other than the header code
        // gets a normal row.
        if(viewType == SECTION_HEADER_TYPE){
            return new HeaderViewHolder((ItemHeaderUpNextBinding) getDataBinding(R.layout.item_header_up_next, parent));
        }
        return new NormalViewHolder((ItemV2UpNextBinding) getDataBinding(R.layout.item_v2_up_next, parent));
    }

    @Override
    public int getItemViewType(int position) {

        // A header is still a Video in the same items list, marked only by isSectionHeader.
        if(items.get(position).isSectionHeader()){
            return SECTION_HEADER_TYPE;
        }
        return NORMAL_TYPE;
    }

    class NormalViewHolder extends BaseTabItemDataBindingViewHolder<Video, ItemV2UpNextBinding>{

        public NormalViewHolder(@NonNull ItemV2UpNextBinding dataBinding) {
            super(dataBinding);
            // Set up once per holder at creation, not on every bind; onClick later tells the menu
            // icon apart from the rest of the row by R.id.ivMenu.
            setupOptionMoreImage(dataBinding.ivMenu);
        }

        @Override
        protected void onBind(Video video) {
            super.onBind(video);

            dataBinding.tvTitle.setText(video.getTitle());

            // Order matters: the mp3 and post check comes first, so such items never get the PDF
            // label. Lowercasing the name lets ".MP3" match too. Each branch sets visibility
            // explicitly, because holders are reused and would otherwise keep the previous row's
            // state.
            if(video.getOriginalFilename().toLowerCase().endsWith(".mp3") || video.getType().equals("post")){
                dataBinding.tvSubtitle.setVisibility(View.GONE);
            }else if(video.isPdfFile()){
                dataBinding.tvSubtitle.setVisibility(View.VISIBLE);
                dataBinding.tvSubtitle.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
            }else{
                String durationText = VideoHelper.getTimeMinutesV2(video);
                // An empty duration string hides the subtitle instead of showing a bare icon.
                if(!TextUtils.isEmpty(durationText)) {

                    // Only the left drawable slot is filled, so the other three come back null and
                    // the loop skips them. SRC_IN keeps the icon's shape but paints it in the
                    // PrimaryItemHEX color.
                    dataBinding.tvSubtitle.setCompoundDrawablePadding(10);
                    dataBinding.tvSubtitle.setCompoundDrawablesWithIntrinsicBounds(VideoHelper.getIconSubTitleV2(video), 0, 0, 0);
                    Drawable[] drawable = dataBinding.tvSubtitle.getCompoundDrawables();

                    if (drawable != null && drawable.length > 0) {
                        for (Drawable d : drawable) {
                            if (d != null) {
                                d.setColorFilter(new PorterDuffColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"), PorterDuff.Mode.SRC_IN));
                            }
                        }
                    }

                    dataBinding.tvSubtitle.setText(durationText);
                    dataBinding.tvSubtitle.setVisibility(View.VISIBLE);

                }else{
                    dataBinding.tvSubtitle.setVisibility(View.GONE);
                }
            }


            if(video.shouldShowMoreOptions()){
                dataBinding.ivMenu.setVisibility(View.VISIBLE);
            }else{
                dataBinding.ivMenu.setVisibility(View.GONE);
            }

            // The small thumbnail is preferred, with medium as the fallback. If both are empty,
            // nothing is loaded and ivThumb is left as it was.
            String thumbnailURL = video.getThumbnailURI("small");
            if(TextUtils.isEmpty(thumbnailURL)){
                thumbnailURL = video.getThumbnailURI("medium");
            }

            if(!TextUtils.isEmpty(thumbnailURL)) {

                dataBinding.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // CenterCrop runs before RoundedCorners, so the corners are cut on the
                // already-cropped image. The radius is the dimension resource in pixels, truncated
                // to int.
                Glide.with(LVATabUtilities.context)
                        .load(thumbnailURL)
                        .transform(new CenterCrop(),
                                new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                        .into(dataBinding.ivThumb);
            }
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition can be -1 while the list is changing, so the bounds check keeps
            // items.get from failing.
            if(adapterPosition >= 0 && adapterPosition < items.size()){
                Video video = items.get(adapterPosition);
                if(v.getId() == R.id.ivMenu){

                    if(video != null){
                        // The TabItem gets a child id and the type "video", but only the child id
                        // is passed to the sheet.
                        TabItem tabItem = new TabItem();
                        tabItem.setChildId(video.getId());
                        tabItem.setType("video");
                        BaseActionMoreBottomSheet upNextSheet = UpNextBottomSheet.instanceUpNextSheet(tabItem.getChildId());
                        // The sheet is shown only when the main activity exists, using the sheet's
                        // own tag.
                        if(LVATabUtilities.mainActivity != null){
                            upNextSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), upNextSheet.getTag());
                        }
                    }
                }else {

                    if(video != null){
                        Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabId));
                    }
                }
            }
        }
    }

    class HeaderViewHolder extends BaseTabItemDataBindingViewHolder<Video, ItemHeaderUpNextBinding>{

        public HeaderViewHolder(@NonNull ItemHeaderUpNextBinding dataBinding) {
            super(dataBinding);
        }

        @Override
        protected void onBind(Video video) {
            super.onBind(video);
            // Returns before touching the description when the item is null.
            if(video == null)return;

            String htmlDescription = video.getDescription();
            if(!TextUtils.isEmpty(htmlDescription)) {
                // The description is parsed twice. The first pass turns markup into text and drops
                // line breaks, and the second renders any markup that was escaped in the source;
                // for example, "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and then a bold "Hi".
                htmlDescription = Html.fromHtml(htmlDescription).toString().replace("\n", "");
                dataBinding.titleText.setText(Html.fromHtml(htmlDescription));
                dataBinding.titleText.setVisibility(View.VISIBLE);
            }else{
                dataBinding.titleText.setVisibility(View.GONE);
            }
        }

        /**
         * Header rows do nothing on click.
         */
        @Override
        public void onClick(View v) {

        }

    }
}
