/*
 * Gson reads each field from its SerializedName key. Video.isCheck matches a Video against itemId
 * only, so the other fields play no part in that check.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the customer's watchlist or favourites.
 */
public class BrowseResponse {
    @SerializedName("ItemId")
    public String itemId;
    @SerializedName("ItemType")
    public String itemType;
    @SerializedName("DataSource")
    public String dataSource;
    @SerializedName("SourceId")
    public String sourceId;
}
