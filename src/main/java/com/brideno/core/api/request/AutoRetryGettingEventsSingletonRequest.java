/*
 * Fetches events through a new GettingEventsRequest, using the auto-retry logic of
 * BaseAutoRetryRequest with 10 passed to its constructor. It asks to retry on every response.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.usecase.BaseAutoRetryRequest;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoRetryGettingEventsSingletonRequest extends BaseAutoRetryRequest<EventsResponse, Void> {

    public AutoRetryGettingEventsSingletonRequest() {
        super(10);
    }

    @Override
    public void execute(Void params, Callback<EventsResponse> callback) {
        // Cancels any run this instance already has going, so a repeated execute call stops the
        // earlier run before the new one starts.
        cancel();
        super.execute(params, callback);
    }

    @Override
    protected RetrofitRequestUseCase<EventsResponse, Void> onCreateRequest(Void params) {
        return new GettingEventsRequest();
    }

    @Override
    protected boolean shouldRetry(Call<EventsResponse> call, Response<EventsResponse> response) {
        return true;
    }
}
