/*
 * Holds a tab as the API describes it, with its items in a map, its properties, resources and
 * source product ids, all filled through setters. It serves as an IItem for reply checks and as an
 * IParamDownload for collection downloads. As a Parcelable it carries only its id, name, data
 * source and type, so a tab rebuilt from a parcel has no items, properties or resources.
 */
package com.brideno.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.refactor.download.data.IParamDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tab or collection of the app, with its items (videos, collections, tabs) and resources.
 */
public class Tab implements IItem, IParamDownload, Parcelable {
    private String tabId;
    private String name;
    private String templateId;
    private String icon;
    private String isMainTab;
    private String position;
    private String thumbnailSource;
    private String description;
    private String previewVideoId;
    private String modularViewDisplayLimit;
    private String type;
    private String dataSource;
    private String sourceId;
    private String templateName;
    private boolean published;
    private String navBarTitleText;
    private String navBarTitleImage;
    private boolean accessibleInApp;
    private int dripDays;
    private int tabItemPosition;
    private String tag;
    private Map<String, String> properties;
    private boolean containVideo;
    private boolean items;
    private Map<String, TabItem> tabItems;
    private String thumbnails;
    private String smallThumbnail;
    private List<Resource> resources;
    /**
     * Source product ids as the API gives them; Utilities.getProductFromSourceId turns one such id
     * into the products sold under it.
     */
    private Set<String> sourceProductIDs;

    public Tab() {
    }

    // a tab crosses to another screen with what the screens read of it
    protected Tab(Parcel in) {
        // Reads in the same order that writeToParcel writes, so changing one without the other
        // mixes up the fields; every field not read keeps its default.
        tabId = in.readString();
        name = in.readString();
        dataSource = in.readString();
        type = in.readString();
    }

    public String getId() { return tabId; }

    public boolean isCheck(BrowseResponse browseResponse) {
        // Null-safe on both sides, so a missing reply or a tab with no id never matches; for
        // example, tabId "12" matches a reply whose itemId is "12".
        return browseResponse != null && tabId != null && tabId.equals(browseResponse.itemId);
    }

    public String getTabId() { return tabId; }

    public void setTabId(String tabId) { this.tabId = tabId; }

    public String getName() { return name; }

    // a collection downloads under its tab id, its videos each under their own URL
    public String getDownloadId() { return tabId; }

    /**
     * Returns "" rather than null, because a tab has no single stream of its own.
     */
    public String getUrlPlay() { return ""; }

    public String getTitle() { return name; }

    public void setName(String name) { this.name = name; }

    public String getTemplateId() { return templateId; }

    public void setTemplateId(String templateId) { this.templateId = templateId; }

    public void setIcon(String icon) { this.icon = icon; }

    public String getIsMainTab() { return isMainTab; }

    public void setIsMainTab(String isMainTab) { this.isMainTab = isMainTab; }

    public void setPosition(String position) { this.position = position; }

    public void setThumbnailSource(String thumbnailSource) { this.thumbnailSource = thumbnailSource; }

    public void setDescription(String description) { this.description = description; }

    public void setPreviewVideoId(String previewVideoId) { this.previewVideoId = previewVideoId; }

    public void setModularViewDisplayLimit(String modularViewDisplayLimit) { this.modularViewDisplayLimit = modularViewDisplayLimit; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getDataSource() { return dataSource; }

    public void setDataSource(String dataSource) { this.dataSource = dataSource; }

    public String getSourceId() { return sourceId; }

    public void setSourceId(String sourceId) { this.sourceId = sourceId; }

    public void setTemplateName(String templateName) { this.templateName = templateName; }

    public void setPublished(boolean published) { this.published = published; }

    public void setNavBarTitleText(String navBarTitleText) { this.navBarTitleText = navBarTitleText; }

    public void setNavBarTitleImage(String navBarTitleImage) { this.navBarTitleImage = navBarTitleImage; }

    public boolean isAccessibleInApp() { return accessibleInApp; }

    public void setAccessibleInApp(boolean accessibleInApp) { this.accessibleInApp = accessibleInApp; }

    public void setDripDays(int dripDays) { this.dripDays = dripDays; }

    public void setTabItemPosition(int tabItemPosition) { this.tabItemPosition = tabItemPosition; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public Map<String, String> getProperties() { return properties; }

    public void setProperties(Map<String, String> properties) { this.properties = properties; }

    // the tab's property, or the default when the tab has no such property
    public String getTabProperty(String key, String defaultValue) {
        // A key mapped to null also gives the default. With {"Layout":"grid"}, asking for Layout
        // with default "list" gives "grid", while asking for Color gives the default.
        if (properties == null || properties.get(key) == null) return defaultValue;
        return properties.get(key);
    }

    public void setContainVideo(boolean containVideo) { this.containVideo = containVideo; }

    public void setItems(boolean items) { this.items = items; }

    public Map<String, TabItem> getTabItems() { return tabItems; }

    public void setTabItems(Map<String, TabItem> tabItems) { this.tabItems = tabItems; }

    public boolean hasChildren() {
        // A null map and an empty map both count as no children.
        return tabItems != null && !tabItems.isEmpty();
    }

    // the tab's items in their position order
    public List<TabItem> getItemList() {
        // Builds a fresh list on each call, so callers can edit it without touching the map; a
        // null map gives an empty list.
        List<TabItem> list = new ArrayList<>();
        if (tabItems != null) list.addAll(tabItems.values());
        // Sorts ascending by position, so 3, 1, 2 come out as 1, 2, 3; the sort is stable, so
        // entries with equal positions keep the map's iteration order.
        Collections.sort(list, Comparator.comparingInt(TabItem::getPosition));
        return list;
    }

    public void setThumbnails(String thumbnails) { this.thumbnails = thumbnails; }

    public void setSmallThumbnail(String smallThumbnail) { this.smallThumbnail = smallThumbnail; }

    // "small" gives the small thumbnail, any other size the medium one
    public String getThumbnailURI(String size) {
        // The constant comes first, so a null size falls through to the medium thumbnail.
        return "small".equals(size) ? smallThumbnail : thumbnails;
    }

    public List<Resource> getResources() { return resources; }

    public void setResources(List<Resource> resources) { this.resources = resources; }

    public boolean hasResources() {
        // A null list and an empty list both mean no resources.
        return resources != null && !resources.isEmpty();
    }

    public Set<String> getSourceProductIDs() { return sourceProductIDs; }

    public void setSourceProductIDs(Set<String> sourceProductIDs) { this.sourceProductIDs = sourceProductIDs; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only these four fields, in the order the Parcel constructor reads them.
        dest.writeString(tabId);
        dest.writeString(name);
        dest.writeString(dataSource);
        dest.writeString(type);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android rebuilds tabs from parcels through this field, and Parcelable requires it to be
     * named CREATOR.
     */
    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) { return new Tab(in); }

        @Override
        public Tab[] newArray(int size) { return new Tab[size]; }
    };
}
