/*
 * Posts a LoginBody together with the app id. The caller's callback is wrapped so that an accepted
 * sign-in is saved through Utilities.storeCustomer before the caller hears of the reply. Failures
 * and refused sign-ins pass through unchanged.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the customer in; a successful sign-in stores the customer for the other requests.
 */
public class LoginRequest extends RetrofitRequestUseCase<LoginResponse, LoginBody> {

    public LoginRequest(LoginBody params) {
        super(params);
    }

    @Override
    protected Call<LoginResponse> request(Callback<LoginResponse> callback) {
        return getService().login(LVATabUtilities.getAppId(), getParams());
    }

    @Override
    public void execute(Callback<LoginResponse> callback) {
        super.execute(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse login = response.body();
                // The customer is stored only when the body parsed, error is empty and a customer
                // id came back; Retrofit gives a null body for HTTP error replies, so those are
                // skipped. The password is taken from the request body because the reply carries
                // none.
                if (login != null && TextUtils.isEmpty(login.getError()) && !TextUtils.isEmpty(login.sourceCustomerId)) {
                    Utilities.storeCustomer(login.sourceCustomerId, login.email, getParams().password);
                }
                // The caller is called after storing, so on success it can rely on the customer
                // already being saved.
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }
}
