/*
 * Gson writes the four fields under the same JSON keys that BrowseResponse reads, so an entry read
 * from a list can be copied field by field into a body.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

/**
 * An item to add to the customer's watchlist or favourites.
 */
public class BrowseBody {
    @SerializedName("ItemId")
    public String itemId;
    @SerializedName("ItemType")
    public String itemType;
    @SerializedName("DataSource")
    public String dataSource;
    @SerializedName("SourceId")
    public String sourceId;
}
