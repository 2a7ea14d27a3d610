/*
 * Gson model with read-only getters. The date stays raw text and eventType a free string, so
 * callers must parse and compare them themselves.
 */
package com.brideno.event;

import com.google.gson.annotations.SerializedName;

/**
 * An event of an item: "scheduled" (a live class to come), "watched" ..., dated
 * "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class Event {
    @SerializedName("ItemId")
    private String itemId;
    @SerializedName("EventType")
    private String eventType;
    @SerializedName("EventDate")
    private String eventDate;

    public String getItemId() {
        return itemId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventDate() {
        return eventDate;
    }
}
