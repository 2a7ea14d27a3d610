/*
 * Converts the server's tab array into a GettingTabData: a map of Tab objects keyed by TabId, plus
 * the ids of tabs that have a preview video. Each tab is filled from its JSON, including
 * properties, items, thumbnails, resources and source product ids. A SearchScreen tab is added
 * before the loop, and a PlaylistTab is added after it, each only when that key is absent. Each
 * parsed tab is also passed to the product builder from TabHelper, which then receives the full
 * map at the end. Any JSONException discards the whole result and returns null after logging it.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.core.data.TabHelper;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.utilities.IssueLoggingReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GettingTabDataUseCase extends GettingArrayResponseUseCase<GettingTabData> {

    @Override
    protected GettingTabData parseData(JSONArray data) {
        try {
            Tab tab;
            TabItem tabItem;
            // Keyed by TabId, so a later tab with the same id replaces an earlier one; it also
            // holds the synthetic keys "SearchScreen", "PlaylistTab" and "today".
            Map<String, Tab> tabs = new HashMap<>();
            String tabId, type;
            ArrayList<String> previewTabs = new ArrayList<>();
            // The builder may be null; every use below checks for that first.
            TabHelper.KajabiProductHelper.KajabiProductBuilder kajabiHelper = TabHelper.KajabiProductHelper.KajabiProductBuilder.getInstance();
            int numberTab = data.length();
            // Added before the loop, so a server tab with TabId "SearchScreen" replaces this
            // default.
            setUpSearchScreenTab(tabs);
            for (int i = 0; i < numberTab; i++) {
                tab = new Tab();
                tabId = data.getJSONObject(i).getString("TabId");
                // getString throws when the key is missing, which aborts the whole parse;
                // optString fields below default to an empty string instead.
                String previewVideoId = data.getJSONObject(i).getString("PreviewVideoId");

                if (!TextUtils.isEmpty(previewVideoId)) {
                    // "0" and "-1" mean no preview; for example, "512" adds this tabId to
                    // previewTabs.
                    if (!previewVideoId.equals("0") && !previewVideoId.equals("-1")) {
                        previewTabs.add(tabId);
                    }
                }
                tab.setTabId(tabId);
                tab.setName(data.getJSONObject(i).getString("Name"));
                tab.setTemplateId(data.getJSONObject(i).getString("TemplateId"));
                tab.setIcon(data.getJSONObject(i).getString("Icon"));
                tab.setIsMainTab(data.getJSONObject(i).getString("IsMainTab"));
                tab.setPosition(data.getJSONObject(i).getString("Position"));
                tab.setThumbnailSource(data.getJSONObject(i).getString("ThumbnailSource"));
                tab.setDescription(data.getJSONObject(i).getString("Description"));
                tab.setPreviewVideoId(previewVideoId);
                tab.setModularViewDisplayLimit(data.getJSONObject(i).optString("ModularViewDisplayLimit"));
                type = data.getJSONObject(i).getString("Type");
                tab.setType(type);
                tab.setDataSource(data.getJSONObject(i).getString("DataSource"));
                tab.setSourceId(data.getJSONObject(i).getString("SourceId"));
                tab.setTemplateName(data.getJSONObject(i).getString("TemplateName"));
                // True only for the exact value "Published"; a missing key gives an empty string
                // and so false.
                tab.setPublished(data.getJSONObject(i).optString("Published").equals("Published"));
                tab.setNavBarTitleText(data.getJSONObject(i).optString("NavBarTitleText"));
                tab.setNavBarTitleImage(data.getJSONObject(i).optString("NavBarTitleImage"));
                // 0 gives false and any other integer gives true; a missing or non-numeric value
                // makes the tab accessible.
                try {
                    tab.setAccessibleInApp(data.getJSONObject(i).getInt("AccessibleInApp") != 0);
                } catch (Exception ex) {
                    tab.setAccessibleInApp(true);
                }
                // optInt gives 0 when DripDays is missing.
                tab.setDripDays(data.getJSONObject(i).optInt("DripDays"));
                //set position
                tab.setTabItemPosition(i + 1);
                tab.setTag(data.getJSONObject(i).optString("Tag"));

                // Properties is required; getJSONObject throws if it is missing.
                Iterator<String> keys = data.getJSONObject(i).getJSONObject("Properties").keys();
                // An empty Properties object leaves the tab's properties unset rather than setting
                // an empty map.
                if (keys.hasNext()) {
                    Map<String, String> properties = new HashMap<>();
                    String key, value;
                    while (keys.hasNext()) {
                        key = keys.next();
                        value = data.getJSONObject(i).getJSONObject("Properties").getString(key);
                        properties.put(key, value);
                        // Compared case-insensitively; only the first tab with this value creates
                        // the "today" entry, a bare Tab that carries just that tab's id.
                        if (key.equals("AutoCollectionPublishedDate") && value.toLowerCase().equals("today")) {
                            if (tabs.get("today") == null) {
                                Tab tabToday = new Tab();
                                tabToday.setTabId(tabId);
                                tabs.put("today", tabToday);
                            }
                        }
                    }
                    tab.setProperties(properties);
                }
                final JSONArray items = data.getJSONObject(i).getJSONArray("Items");
                final Map<String, TabItem> tabItems = new HashMap<>();
                boolean isItem = false;
                boolean isContainVideo = false;
                // Items is required, and each item must have ChildId, Type, DataSource and the two
                // integer duration fields.
                for (int j = 0; j < items.length(); j++) {
                    tabItem = new TabItem();
                    tabItem.setTabId(tabId);
                    tabItem.setChildId(items.getJSONObject(j).getString("ChildId"));
                    tabItem.setType(items.getJSONObject(j).getString("Type"));
                    // The position is the item's 0-based index in the JSON array.
                    tabItem.setPosition(j);
                    tabItem.setDataSource(items.getJSONObject(j).getString("DataSource"));
                    tabItem.setPreExerciseCountInDuration(items.getJSONObject(j).getInt("PreExerciseCountInDuration"));
                    tabItem.setAlottedDuration(items.getJSONObject(j).getInt("AlottedDuration"));
                    tabItem.setRestTime(items.getJSONObject(j).optInt("RestTime"));
                    tabItem.setIsAlternate(items.getJSONObject(j).optInt("IsAlternate"));
                    tabItem.setRepNumber(items.getJSONObject(j).optInt("RepNumber"));
                    tabItem.setCategory(items.getJSONObject(j).optString("Category"));
                    tabItem.setSubType(items.getJSONObject(j).optString("SubType"));
                    tabItem.setTitle(items.getJSONObject(j).optString("Title"));
                    tabItem.setUrlThumbnail(items.getJSONObject(j).optString("Thumbnail"));
                    tabItem.setDurationSeconds(items.getJSONObject(j).optInt("DurationSeconds"));
                    // The flags cover every item, including those with ChildId "0" that are left
                    // out of the map below.
                    if (tabItem.getType().equals("collection") || tabItem.getType().equals("tab"))
                        isItem = true;
                    if (tabItem.getType().equals("video"))
                        isContainVideo = true;
                    // Keys are the array indexes as strings, so they can have gaps; items [A, "0",
                    // B] give the keys "0" and "2".
                    if (!tabItem.getChildId().equals("0"))
                        tabItems.put(String.valueOf(j), tabItem);
                    // Set after the put, but the map holds the same object, so the stored item
                    // still gets the template id.
                    tabItem.setTemplateId(items.getJSONObject(j).optString("TemplateId"));
                }
                tab.setContainVideo(isContainVideo);
                tab.setItems(isItem);
                tab.setTabItems(tabItems);
                // Thumbnails is required; its medium and small sizes default to an empty string.
                JSONObject dataThumb = data.getJSONObject(i).getJSONObject("Thumbnails");
                if (dataThumb != null) {
                    tab.setThumbnails(dataThumb.optString("medium"));
                    tab.setSmallThumbnail(dataThumb.optString("small"));
                }

                // Resources is optional, but each resource must have ResourceId, Title, Type and
                // Url; its parent id and type come from the tab.
                JSONArray dataResources = data.getJSONObject(i).optJSONArray("Resources");
                if (dataResources != null && dataResources.length() > 0) {
                    List<Resource> resources = new ArrayList<>();
                    Resource resource;
                    for (int j = 0; j < dataResources.length(); j++) {
                        resource = new Resource();
                        resource.setParentId(tabId);
                        resource.setParentType(type);
                        resource.setResourceId(dataResources.getJSONObject(j).getString("ResourceId"));
                        resource.setTitle(dataResources.getJSONObject(j).getString("Title"));
                        resource.setType(dataResources.getJSONObject(j).getString("Type"));
                        resource.setUrl(dataResources.getJSONObject(j).getString("Url"));
                        resources.add(resource);
                    }
                    tab.setResources(resources);
                }

                // retrieve source product id
                final JSONArray productIDs = data.getJSONObject(i).optJSONArray("SourceProductIDs");
                if (productIDs != null) {
                    Set<String> sourceProductIds;
                    int len = productIDs.length();
                    if (len > 0) {
                        sourceProductIds = new HashSet<>();
                        for (int j = 0; j < len; j++) {
                            sourceProductIds.add(productIDs.getString(j));
                        }
                        tab.setSourceProductIDs(sourceProductIds);
                    }
                }

                // Stored only after all fields are filled, so a tab that fails partway is never
                // added.
                tabs.put(tabId, tab);
                if (kajabiHelper != null) {
                    kajabiHelper.addKajabiProduct(tab);
                }
            }
            // Added after the loop, so a server tab already stored as "PlaylistTab" is kept.
            setUpPlaylistTab(tabs);
            if (kajabiHelper != null) {
                // build sees the full map, including the synthetic SearchScreen, PlaylistTab and
                // "today" entries.
                kajabiHelper.build(tabs);
            }
            return new GettingTabData(tabs, previewTabs);
        } catch (JSONException e) {
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);
            return null;
        }
    }

    // create a new tab with tabId is "PlaylistTab"
    private static Tab setUpPlaylistTab(Map<String, Tab> tabs) {
        // Creates the tab only when absent, so repeated calls leave an existing entry unchanged.
        Tab tab = tabs.get("PlaylistTab");
        if (tab == null) {
            tab = new Tab();
            tab.setTabId("PlaylistTab");
            tab.setDataSource(LVATabUtilities.getDataSource());
            tab.setTemplateId("2");
            tab.setTemplateName("Videos (Small Thumbnails)");
            tab.setType("collection");
            tab.setSourceId("");
            tab.setIsMainTab("0");
            tab.setName("PlaylistTab");
            tab.setIcon("");
            tabs.put("PlaylistTab", tab);
        }
        return tab;
    }

    // create a new tab with tabId is "SearchScreen"
    public static Tab setUpSearchScreenTab(Map<String, Tab> tabs) {
        // Static and public, so other code can add the same search tab to any map; an existing
        // entry is returned unchanged.
        Tab searchScreenTab = tabs.get("SearchScreen");
        if (searchScreenTab == null) {
            searchScreenTab = new Tab();
            searchScreenTab.setTabId("SearchScreen");
            searchScreenTab.setDataSource(LVATabUtilities.getDataSource());
            searchScreenTab.setTemplateId("2");
            searchScreenTab.setTemplateName("Videos (Small Thumbnails)");
            searchScreenTab.setType("collection");
            searchScreenTab.setSourceId("");
            searchScreenTab.setIsMainTab("0");
            searchScreenTab.setName("Search");
            searchScreenTab.setIcon("");
            tabs.put("SearchScreen", searchScreenTab);
        }
        return searchScreenTab;
    }

    @Nullable
    @Override
    protected String getNameCacheKey() {
        // The cache key and the log tag use the same string.
        return "Tab";
    }

    @Nullable
    @Override
    protected String getTag() {
        return "Tab";
    }
}
