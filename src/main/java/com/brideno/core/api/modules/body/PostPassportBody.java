/*
 * Gson request body that sends AppId along with the customer id, email and password, whereas
 * LoginBody carries a data source instead.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer's credentials, for a new passport.
 */
public class PostPassportBody {
    @SerializedName("AppId")
    public String appId;
    @SerializedName("SourceCustomerId")
    public String sourceCustomerId;
    @SerializedName("Email")
    public String email;
    @SerializedName("Password")
    public String password;
}
