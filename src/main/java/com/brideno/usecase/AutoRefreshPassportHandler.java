/*
 * Posts a passport request for the signed-in customer, built from the app id, the external
 * customer id, the email and the stored password. On a good reply it saves the new passport id and
 * expiry in SharedPreferences. Subclasses decide which replies mean an invalid passport and what
 * happens after a refresh; BaseLogicRetrofitRequest calls refreshPassportId when isInvalidPassport
 * returns true.
 */
package com.brideno.usecase;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.request.PostPassportRequest;
import com.brideno.helper.SharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets a new passport for the signed-in customer when a reply says the stored one is invalid,
 * stores it, and then lets the request repeat itself.
 */
public abstract class AutoRefreshPassportHandler<T> {

    protected abstract boolean isInvalidPassport(Response<T> response);

    protected abstract void onFailedRefreshPassportId();

    protected abstract void onCompletedRefreshPassportId();

    /**
     * Package-private: BaseLogicRetrofitRequest starts it instead of passing the reply on to its
     * caller.
     */
    void refreshPassportId() {
        PostPassportBody body = new PostPassportBody();
        body.appId = LVATabUtilities.getAppId();
        body.sourceCustomerId = Utilities.getExternalCustomerID();
        body.email = Utilities.getCustomerEmail();
        body.password = SharedPreferences.getPassword(LVATabUtilities.context);
        new PostPassportRequest(body).execute(new Callback<PassportResponse>() {
            @Override
            public void onResponse(Call<PassportResponse> call, Response<PassportResponse> response) {
                PassportResponse passport = response.body();
                // Only a 2xx reply with a non-empty passportId counts. The id and expiry are saved
                // before onCompletedRefreshPassportId, so whatever that hook runs reads the new
                // values; every other outcome goes to onFailedRefreshPassportId.
                if (response.isSuccessful() && passport != null && !TextUtils.isEmpty(passport.passportId)) {
                    SharedPreferences.setPassportId(passport.passportId);
                    SharedPreferences.setPassportExpires(passport.expires);
                    onCompletedRefreshPassportId();
                } else {
                    onFailedRefreshPassportId();
                }
            }

            @Override
            public void onFailure(Call<PassportResponse> call, Throwable t) {
                onFailedRefreshPassportId();
            }
        });
    }
}
