/*
 * Gson reply carrying a passport id and its expiry; a missing Expires key reads as 0.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

public class PassportResponse {
    @SerializedName("PassportId")
    public String passportId;
    // epoch milliseconds
    @SerializedName("Expires")
    public long expires;
}
