/*
 * Replaces the plain enqueue of RetrofitRequestUseCase with a callback that first asks the refresh
 * handler, when one is set, whether the reply shows an invalid passport.
 */
package com.brideno.usecase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A request that, with a refresh handler added, gets a new passport when the reply says the
 * passport is invalid, and leaves the call's repeat to the handler.
 */
public abstract class BaseLogicRetrofitRequest<R, P> extends RetrofitRequestUseCase<R, P> {
    private AutoRefreshPassportHandler<R> autoRefreshPassportHandler;

    public BaseLogicRetrofitRequest(P params) {
        super(params);
    }

    /**
     * The handler is read when each reply arrives, not when execute is called.
     */
    protected void addAutoRefreshPassportId(AutoRefreshPassportHandler<R> handler) {
        autoRefreshPassportHandler = handler;
    }

    @Override
    public void execute(Callback<R> callback) {
        this.callback = callback;
        requestCalling = request(callback);
        requestCalling.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (autoRefreshPassportHandler != null && autoRefreshPassportHandler.isInvalidPassport(response)) {
                    // The caller's callback gets nothing for this reply; what follows the refresh
                    // is left to the handler's hooks.
                    autoRefreshPassportHandler.refreshPassportId();
                } else if (callback != null) {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // A failure with no reply never triggers a refresh.
                if (callback != null) callback.onFailure(call, t);
            }
        });
    }
}
