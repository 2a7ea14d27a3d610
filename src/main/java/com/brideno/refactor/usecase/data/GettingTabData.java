/*
 * The value returned by the tabs request. MainActivity keeps only the tab map, as
 * LVATabUtilities.vidAppTabs; both references are stored as given and never replaced.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Tab;

import java.util.List;
import java.util.Map;

/**
 * The parsed tabs, keyed by TabId, and the ids of the tabs that have a preview video.
 */
public class GettingTabData {
    private final Map<String, Tab> tabs;
    private final List<String> previewTabs;

    public GettingTabData(Map<String, Tab> tabs, List<String> previewTabs) {
        this.tabs = tabs;
        this.previewTabs = previewTabs;
    }

    public Map<String, Tab> getTabs() {
        return tabs;
    }

    public List<String> getPreviewTabs() {
        return previewTabs;
    }
}
