/*
 * A non-empty error marks a refused sign-in. LoginRequest and KajabiLoginFragment both treat a
 * reply as success only when error is empty and sourceCustomerId is not.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer, or the error (e.g. "Incorrect password") when sign-in failed.
 */
public class LoginResponse {
    @SerializedName("error")
    public String error;
    @SerializedName("SourceCustomerId")
    public String sourceCustomerId;
    @SerializedName("Email")
    public String email;

    public String getError() {
        return error;
    }
}
