/*
 * Holds one shared ApiService plus the state of each call. request() makes the Call, and execute
 * keeps that Call so cancel can stop it. The service is rebuilt whenever
 * IntegrationVidApp.apiBaseURL no longer matches the address it was built for.
 */
package com.brideno.usecase;

import android.os.Handler;
import android.os.Looper;

import com.brideno.core.IntegrationVidApp;
import com.brideno.refactor.usecase.request.RequestUseCase;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One call of the app's API: subclasses build it in request(), callers run it with execute() and
 * may cancel it. Replies reach the callback on the main thread.
 */
public abstract class RetrofitRequestUseCase<R, P> {
    /**
     * Shared by every request and guarded, together with serviceBaseUrl, by the synchronized
     * getService.
     */
    private static ApiService service;
    private static String serviceBaseUrl;
    private final P params;
    /**
     * Kept for subclasses such as BaseLogicRetrofitRequest, which set it in their own execute.
     */
    protected Callback<R> callback;
    protected Call<R> requestCalling;

    public RetrofitRequestUseCase(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    protected abstract Call<R> request(Callback<R> callback);

    public void execute(Callback<R> callback) {
        this.callback = callback;
        requestCalling = request(callback);
        // A Retrofit Call runs only once, so each execute asks request() for a new Call instead of
        // reusing the old one.
        requestCalling.enqueue(callback);
    }

    public void cancel() {
        if (requestCalling != null) requestCalling.cancel();
    }

    // every call carries the default headers (the passport id when the app requires it)
    protected static synchronized ApiService getService() {
        if (service == null || !IntegrationVidApp.apiBaseURL.equals(serviceBaseUrl)) {
            // The interceptor reads the default headers at each request, so a header value that
            // changes later goes out with the next call without a rebuild.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder builder = chain.request().newBuilder();
                for (Map.Entry<String, String> header : RequestUseCase.getDefaultHeaders().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                return chain.proceed(builder.build());
            }).build();
            // Retrofit hands every reply to this executor, so all callbacks run on the main
            // looper.
            Handler mainThread = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(IntegrationVidApp.apiBaseURL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build()
                    .create(ApiService.class);
            serviceBaseUrl = IntegrationVidApp.apiBaseURL;
        }
        return service;
    }
}
