/*
 * Puts a comment body for the current app and returns the resulting comments. Under the
 * passport-in-header feature, the constructor adds expired-passport handling. It detects the error
 * reply, and at the end of a refresh it either resends with a newly built call or fails through
 * the callback.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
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

public class PuttingCommentRequest extends BaseLogicRetrofitRequest<CommentsRepository, CommentBody> {

    public PuttingCommentRequest(CommentBody params) {
        super(params);
        if(ConditionUsingFeature.requirePassportInHeaderForAllAPI()) {
            addAutoRefreshPassportId(new AutoRefreshPassportHandler<CommentsRepository>() {
                @Override
                protected boolean isInvalidPassport(Response<CommentsRepository> response) {
                    // Only a 400 whose JSON error field matches "Passport ID invalid or expired"
                    // in any case counts. JSON or IO errors are printed and the response is then
                    // treated as not a passport problem.
                    if(response.code() == 400 && response.errorBody() != null) {
                        try {
                            // string() consumes and closes the error body, so no later code can
                            // read its text again.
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
                    // Without a callback the failure is dropped. Otherwise the callback receives a
                    // null Call together with a RequirePassportIdException.
                    if(callback != null)
                        callback.onFailure(null, new RequirePassportIdException());
                }

                @Override
                protected void onCompletedRefreshPassportId() {
                    // A Retrofit Call cannot be reused, so a new one is built and enqueued with
                    // the same callback. The caller then gets the retry's result as the answer to
                    // its original request.
                    requestCalling = request(callback);
                    requestCalling.enqueue(callback);
                }
            });
        }
    }

    @Override
    protected Call<CommentsRepository> request(Callback<CommentsRepository> callback) {
        return getService().putComment(LVATabUtilities.getAppId(), getParams());
    }
}
