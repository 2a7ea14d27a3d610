/*
 * Sends a PUT that marks a video complete for the current app and customer, using the given body.
 * When the feature check requires a passport in the header for all APIs, the constructor also
 * registers an AutoRefreshPassportHandler. That handler recognises an expired-passport reply and
 * has hooks for the end of a passport refresh: on success it resends with a newly built call, and
 * on failure it reports through the callback. The hooks read callback and requestCalling from the
 * base class.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.usecase.AutoRefreshPassportHandler;
import com.brideno.usecase.BaseLogicRetrofitRequest;
import com.brideno.usecase.RequirePassportIdException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkVideoAsCompleteRequest extends BaseLogicRetrofitRequest<MarkVideoAsCompleteResponse, MarkVideoAsCompleteBody> {
    public MarkVideoAsCompleteRequest(MarkVideoAsCompleteBody params) {
        super(params);
        if(ConditionUsingFeature.requirePassportInHeaderForAllAPI()) {
            addAutoRefreshPassportId(new AutoRefreshPassportHandler<MarkVideoAsCompleteResponse>() {
                @Override
                protected boolean isInvalidPassport(Response<MarkVideoAsCompleteResponse> response) {
                    // A passport counts as invalid only for HTTP 400 with an error body whose JSON
                    // "error" field equals "Passport ID invalid or expired", ignoring case.
                    // Unparsable JSON, a missing field or a read failure is printed and treated as
                    // not a passport problem.
                    if(response.code() == 400 && response.errorBody() != null) {
                        try {
                            // string() reads and closes the OkHttp error body, so it cannot be
                            // read again afterwards.
                            String errorBodyString = response.errorBody().string();
                            JSONObject json = new JSONObject(errorBodyString);
                            String error = json.getString("error");
                            if(error.equalsIgnoreCase("Passport ID invalid or expired"))
                                return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    return false;
                }

                @Override
                protected void onFailedRefreshPassportId() {
                    // With no callback the failure goes unreported. Otherwise the callback gets a
                    // null Call and a RequirePassportIdException, so it must not assume the Call
                    // argument is non-null.
                    if(callback != null)
                        callback.onFailure(null, new RequirePassportIdException());
                }

                @Override
                protected void onCompletedRefreshPassportId() {
                    // Builds a new Call instead of enqueuing the old one again, because a Retrofit
                    // Call can run only once. The new call is stored in requestCalling as the
                    // current call.
                    requestCalling = request(callback);
                    requestCalling.enqueue(callback);
                }
            });
        }
    }

    @Override
    protected Call<MarkVideoAsCompleteResponse> request(Callback<MarkVideoAsCompleteResponse> callback) {
        String appId = LVATabUtilities.getAppId();
        String externalCustomerID = Utilities.getExternalCustomerID();
        return getService().putMarkVideoAsComplete(appId, externalCustomerID, getParams());
    }
}
