/*
 * Gson request body naming a watched item and its parent item, with the date and time as raw text.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class MarkVideoAsCompleteBody {
    @SerializedName("ItemId")
    public String itemId;
    @SerializedName("ItemParentId")
    public String itemParentId;
    @SerializedName("Datetime")
    public String dateTime;
}
