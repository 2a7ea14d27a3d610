/*
 * Hosts the CalendarSchedule React component for one item, either a Video or a Tab stored under
 * the same argument key. getInitialProperties adds the app, customer and dark-mode values, plus a
 * nested Item bundle built from whichever type was stored.
 */
package com.brideno.react;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.download.video.VideoHelper;

import java.util.Calendar;

public class CalendarScheduleFragment extends ReactFragment {
    private static final String ITEM_FLAG = "item_id";

    /**
     * Both factories use ITEM_FLAG, so getInitialProperties tells the two types apart by
     * instanceof, not by key.
     */
    public static CalendarScheduleFragment newInstance(Video video) {
        Bundle args = new Bundle();
        args.putParcelable(ITEM_FLAG, video);
        CalendarScheduleFragment fragment = new CalendarScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    public static CalendarScheduleFragment newInstance(Tab tab) {
        Bundle args = new Bundle();
        args.putParcelable(ITEM_FLAG, tab);
        CalendarScheduleFragment fragment = new CalendarScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties CalendarScheduleFragment");
        Bundle args = new Bundle();
        args.putString("ReactView", getMainComponentName());
        args.putString("AppId", LVATabUtilities.appId);
        args.putString("CustomerId", Utilities.getExternalCustomerID());
        args.putBoolean("DarkMode", GetPropertiesApp.isDark);
        Bundle bundle = new Bundle();
        // With no arguments, or with a parcelable of neither type, Item is still added but stays
        // empty.
        if (getArguments() != null) {
            Parcelable parcelable = getArguments().getParcelable(ITEM_FLAG);
            if (parcelable instanceof Video) {
                Video video = (Video) parcelable;
                // For a video, ItemId and VideoId both carry the video id; a tab sends only
                // ItemId.
                bundle.putString("ItemId", video.getVideoId());
                bundle.putString("VideoId", video.getVideoId());
                bundle.putString("Title", video.getTitle());
                bundle.putString("DataSource", video.getDataSource());
                bundle.putString("ItemType", video.getType());
                if (VideoHelper.isLiveVideo(video)) {
                    long current = Calendar.getInstance().getTimeInMillis();
                    // Only a start time still ahead is sent. A timestamp 60,000 ms after now gives
                    // 60,000 > 0 and is included, while a start at or before now leaves
                    // DateLiveStream out.
                    if (video.getTimestampLiveStream() - current > 0) {
                        bundle.putLong("DateLiveStream", video.getTimestampLiveStream());
                    }
                }
            }
            if (parcelable instanceof Tab) {
                Tab tab = (Tab) parcelable;
                bundle.putString("ItemId", tab.getTabId());
                bundle.putString("Title", tab.getName());
                bundle.putString("DataSource", tab.getDataSource());
                bundle.putString("ItemType", tab.getType());
            }
        }
        args.putBundle("Item", bundle);
        return args;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarSchedule";
    }
}
