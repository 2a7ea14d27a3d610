/*
 * Logs in by building a LoginRequest from the given LoginBody inside BaseAutoRetryRequest, with 10
 * passed to its constructor.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;

import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.usecase.BaseAutoRetryRequest;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Response;

public class AutoRetryLoginRequest extends BaseAutoRetryRequest<LoginResponse, LoginBody> {
    public AutoRetryLoginRequest() {
        super(10);
    }

    @Override
    protected boolean shouldRetry(Call<LoginResponse> call, Response<LoginResponse> response) {
        // Only a body whose error text equals "Incorrect password", ignoring case, stops retrying,
        // because sending the same credentials again would get the same answer. A null response, a
        // null body or any other error returns true.
        if(response != null && response.body() != null) {
            LoginResponse loginResponse = response.body();
            String error = loginResponse.getError();
            if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase("Incorrect password"))
                return false;
        }
        return true;
    }

    @Override
    protected RetrofitRequestUseCase<LoginResponse, LoginBody> onCreateRequest(LoginBody params) {
        return new LoginRequest(params);
    }
}
