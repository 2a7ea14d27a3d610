/*
 * Posts a passport body to get a PassportResponse, built on BasePassportRequest. The call uses
 * only the body, with no app id or customer id.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.usecase.passport.BasePassportRequest;

import retrofit2.Call;
import retrofit2.Callback;

public class PostPassportRequest extends BasePassportRequest<PassportResponse, PostPassportBody> {

    public PostPassportRequest(PostPassportBody params) {
        super(params);
    }

    @Override
    protected Call<PassportResponse> request(Callback<PassportResponse> callback) {
        return getService().postPassport(getParams());
    }
}
