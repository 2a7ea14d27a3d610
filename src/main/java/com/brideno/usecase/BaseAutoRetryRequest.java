/*
 * Wraps a request factory in a retry loop. execute resets the count, and run creates a fresh
 * request through onCreateRequest for each attempt and remembers it as currentRequest. A reply
 * from a request that is no longer current, after cancel or a newer attempt, is dropped.
 */
package com.brideno.usecase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a request and repeats it, up to the given number of retries, when it fails (no reply, an
 * error status or no body) and shouldRetry allows it. A good reply, or the last failure, reaches
 * the callback once.
 */
public abstract class BaseAutoRetryRequest<R, P> {
    private final int maxRetry;
    private int retried;
    /**
     * The attempt in flight; cancel clears it, so a late reply from the cancelled call is ignored.
     */
    private RetrofitRequestUseCase<R, P> currentRequest;

    public BaseAutoRetryRequest(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    protected abstract RetrofitRequestUseCase<R, P> onCreateRequest(P params);

    // response is null when no reply came
    protected abstract boolean shouldRetry(Call<R> call, Response<R> response);

    public void execute(P params, Callback<R> callback) {
        retried = 0;
        run(params, callback);
    }

    public void cancel() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    private void run(P params, Callback<R> callback) {
        RetrofitRequestUseCase<R, P> request = onCreateRequest(params);
        currentRequest = request;
        request.execute(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (request != currentRequest) return;
                // A 2xx reply with a body is passed on at once; shouldRetry is asked only about
                // failures.
                if ((!response.isSuccessful() || response.body() == null) && retryAllowed(call, response)) {
                    run(params, callback);
                } else {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                if (request != currentRequest) return;
                if (retryAllowed(call, null)) {
                    run(params, callback);
                } else {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    private boolean retryAllowed(Call<R> call, Response<R> response) {
        // retried grows only when shouldRetry agrees. With maxRetry 2, the first two failures it
        // allows are retried and the third reaches the callback, so there are at most three
        // attempts.
        return shouldRetry(call, response) && retried++ < maxRetry;
    }
}
