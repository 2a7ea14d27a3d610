/*
 * Gson wrapper that turns the "Watched" array into a list of WatchedResponse records; the list is
 * null when the key is absent.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The customer's watched records after the mark.
 */
public class MarkVideoAsCompleteResponse {
    @SerializedName("Watched")
    public List<WatchedResponse> watched;
}
