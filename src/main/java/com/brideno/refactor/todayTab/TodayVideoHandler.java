/*
 * Adds a video to the "today" entry in LVATabUtilities.vidAppTabs when its upload date begins with
 * the current date, optionally filtered by the source tab's tag. Each accepted video becomes a
 * TabItem placed at the next position in the today tab's item map, and the map is created on first
 * use.
 */
package com.brideno.refactor.todayTab;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fills the "today" tab entry (made by the tab parse for a tab whose AutoCollectionPublishedDate is
 * "today") with the videos uploaded today.
 */
public class TodayVideoHandler {
    /**
     * Formatted once per handler, in US-locale yyyy-MM-dd with the default time zone.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    // tag: the video's tag; when the today tab has a tag, only videos carrying it are added
    public void setupTodayTabItem(String tag, String dateUploaded, Video video) {
        Tab todayTab = LVATabUtilities.vidAppTabs.get("today");
        // This is a prefix match, so an upload string in the same yyyy-MM-dd form followed by a
        // time matches, and a date in any other format never does.
        if (todayTab == null || TextUtils.isEmpty(dateUploaded) || !dateUploaded.startsWith(today)) return;
        // The today tab's TabId points at the tab it was built from, whose tag is the filter.
        Tab sourceTab = LVATabUtilities.vidAppTabs.get(todayTab.getTabId());
        String tabTag = sourceTab == null ? null : sourceTab.getTag();
        // A substring match: a tab tag "news" accepts any video tag containing it.
        if (!TextUtils.isEmpty(tabTag) && (tag == null || !tag.contains(tabTag))) return;

        Map<String, TabItem> items = todayTab.getTabItems();
        if (items == null) {
            items = new HashMap<>();
            todayTab.setTabItems(items);
        }
        TabItem item = new TabItem();
        item.setTabId(todayTab.getTabId());
        item.setChildId(video.getVideoId());
        item.setType("video");
        // The position is the count before insertion, so items get 0, 1, 2 in order; a video id
        // already present is replaced at the current size.
        item.setPosition(items.size());
        items.put(video.getVideoId(), item);
    }
}
