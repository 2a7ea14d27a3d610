/*
 * Adds, when the data source is "Kajabi", a playlist item for each tab that has source product
 * ids: tabs are fed to addKajabiProduct one by one, then build appends them to the playlist tab's
 * items.
 */
package com.brideno.refactor.core.data;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabHelper {

    public static class KajabiProductHelper {

        /**
         * In a Kajabi app each tab sold as a product (it has SourceProductIDs) is listed in the
         * playlist tab.
         */
        public static class KajabiProductBuilder {
            private final List<Tab> productTabs = new ArrayList<>();

            // null when the app's data source is not Kajabi
            public static KajabiProductBuilder getInstance() {
                // The match is case-sensitive; callers must check for null, and each call gives a
                // fresh, empty builder.
                return "Kajabi".equals(LVATabUtilities.getDataSource()) ? new KajabiProductBuilder() : null;
            }

            public void addKajabiProduct(Tab tab) {
                // A null or empty id list skips the tab.
                if (tab.getSourceProductIDs() != null && !tab.getSourceProductIDs().isEmpty()) {
                    productTabs.add(tab);
                }
            }

            public void build(Map<String, Tab> tabs) {
                Tab playlistTab = tabs.get("PlaylistTab");
                // Without a tab under "PlaylistTab" nothing changes.
                if (playlistTab == null) return;
                Map<String, TabItem> items = playlistTab.getTabItems();
                if (items == null) items = new HashMap<>();
                for (Tab tab : productTabs) {
                    TabItem item = new TabItem();
                    item.setTabId(playlistTab.getTabId());
                    item.setChildId(tab.getTabId());
                    item.setType("tab");
                    // Position is the count before the put: with 3 items, two product tabs get 3
                    // and 4.
                    item.setPosition(items.size());
                    items.put("product-" + tab.getTabId(), item);
                }
                // Set back because the map may be the new one made above.
                playlistTab.setTabItems(items);
            }
        }
    }
}
