/*
 * Holds one watched-item record that Gson fills from the JSON keys Datetime, ItemId, ItemParentId
 * and Date, or that the two constructors build by hand. The getters for item id, parent id and
 * date pass the raw field through ObjectPool.valueString. equals and hashCode use those values so
 * that records can be compared and hashed by item.
 */
package com.brideno.core.api.modules.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brideno.utilities.ObjectPool;

public class WatchedResponse {
    @SerializedName("Datetime")
    public String dateTime;
    @SerializedName("ItemId")
    public String itemId;
    @SerializedName("ItemParentId")
    public String itemParentId;
    @SerializedName("Date")
    public String date;

    public WatchedResponse() {
        // Use for Gson
    }

    public WatchedResponse(String itemId, String itemParentId, String dateTime, String date) {
        this(itemId, itemParentId, dateTime);
        this.date = date;
    }

    /**
     * An empty parent id is not stored, so itemParentId stays null instead of holding an empty
     * string.
     */
    public WatchedResponse(String itemId, String itemParentId, String dateTime) {
        this.itemId = itemId;
        this.dateTime = dateTime;
        if(!TextUtils.isEmpty(itemParentId))
            this.itemParentId = itemParentId;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getItemId() {
        return ObjectPool.valueString(itemId);
    }

    public String getItemParentId() { return ObjectPool.valueString(itemParentId); }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj instanceof  WatchedResponse) {
            WatchedResponse tmp = (WatchedResponse) obj;
            String itemIdTmp = tmp.getItemId();
            String itemParentTmp = tmp.getItemParentId();
            // Parent ids are compared only when both sides have a non-empty one. If either side
            // has none, matching item ids alone make the records equal, e.g. item "A" with parent
            // "P" equals item "A" with no parent.
            boolean ok = getItemId().equals(itemIdTmp);
            if(ok && (!TextUtils.isEmpty(itemParentTmp) && !TextUtils.isEmpty(getItemParentId())))
                ok = getItemParentId().equals(itemParentTmp);
            return ok;
        }
        return false;
    }

    public String getDate() {
        return ObjectPool.valueString(date);
    }

    @Override
    public int hashCode() {
        // Hashes the item id only, so records that equals accepts, which always share an item id,
        // get the same hash whatever their parent ids.
        return ObjectPool.valueString(itemId).hashCode();
    }
}
