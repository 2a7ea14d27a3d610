/*
 * LoginRequest posts this body, and after a successful sign-in it reads the password from here to
 * store the customer.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class LoginBody {
    @SerializedName("Email")
    public String email;
    @SerializedName("Password")
    public String password;
    @SerializedName("DataSource")
    public String dataSource;
}
