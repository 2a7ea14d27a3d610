/*
 * Gson wrapper whose events list comes from the JSON "Events" array.
 */
package com.brideno.core.api.modules.response;

import com.brideno.event.Event;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsResponse {
    @SerializedName("Events")
    public List<Event> events;
}
