/*
 * A template for one API GET: subclasses supply the URL, cache key, tag and parser, and execute
 * sends the request on one shared Volley queue and hands the parsed result to the listener. A
 * reply that parses to non-null is written under the cache key to a private SharedPreferences
 * file. On a network error that stored string is parsed again, so a failed call still answers with
 * the last good data. Headers combine the optional passport id with the API key on every request.
 */
package com.brideno.refactor.usecase.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.brideno.core.IntegrationVidApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.utilities.IssueLoggingReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A GET of the app's API through Volley. The last good reply is kept under getNameCacheKey() and
 * parsed instead when the request fails; the listener gets null when there is neither.
 */
public abstract class RequestUseCase<T> {
    private static final String CACHE_FILE = "request_cache";
    /**
     * Created lazily and shared by every subclass; it uses NoCache, so the SharedPreferences copy
     * is the only stored reply.
     */
    private static RequestQueue requestQueue;

    // the stored passport id, when the app requires it on every call
    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        String passportId = SharedPreferences.getPassportId();
        // Both must hold: the feature is on and a non-empty id is stored.
        if (ConditionUsingFeature.requirePassportInHeaderForAllAPI() && !TextUtils.isEmpty(passportId)) {
            headers.put("passport-id", passportId);
        }
        return headers;
    }

    protected abstract String getUrl();

    protected abstract String getNameCacheKey();

    protected abstract String getTag();

    // the reply turned into the result, null when it can't be
    protected abstract T parseResponse(String response) throws JSONException;

    protected Map<String, String> getHeaders() {
        // A fresh map on each call, so adding the key never touches another request's headers.
        Map<String, String> headers = getDefaultHeaders();
        headers.put("x-api-key", getApiKey());
        return headers;
    }

    protected String getApiKey() {
        return IntegrationVidApp.apiKey;
    }

    protected int getTimeOutRequest() {
        // 30000 ms, and with zero retries below, a request fails after a single attempt of this
        // length.
        return 30 * 1000;
    }

    public void execute(Context context, Response.Listener<T> listener) {
        final android.content.SharedPreferences cache = context.getApplicationContext()
                .getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        // The URL-only StringRequest constructor makes a GET.
        StringRequest request = new StringRequest(getUrl(), response -> {
            T data = parse(response);
            // A reply that parses to null, or a subclass with no cache key, is not stored, so it
            // never overwrites the last good copy.
            if (data != null && getNameCacheKey() != null) {
                cache.edit().putString(getNameCacheKey(), response).apply();
            }
            listener.onResponse(data);
        }, error -> {
            Log.e("BRIDENO", getTag() + " request failed, using the cached reply", error);
            // Example: the products request times out while an earlier "Products" entry is stored,
            // so that string is parsed and passed on; with no entry the listener gets null.
            String cached = getNameCacheKey() == null ? null : cache.getString(getNameCacheKey(), null);
            listener.onResponse(cached == null ? null : parse(cached));
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley reads headers from the request, so it is routed to the outer getHeaders
                // that subclasses may override.
                return RequestUseCase.this.getHeaders();
            }
        };
        // Zero retries: one attempt, then the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(getTimeOutRequest(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        request.setTag(getTag());
        getRequestQueue().add(request);
    }

    private T parse(String response) {
        try {
            return parseResponse(response);
        } catch (JSONException e) {
            // Parse failures are logged with the tag and become null instead of throwing out of
            // the Volley callback.
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);
            return null;
        }
    }

    /**
     * synchronized so that concurrent first calls build and start only one queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            // start launches the queue's dispatcher threads, and Volley delivers responses on the
            // main thread by default.
            requestQueue.start();
        }
        return requestQueue;
    }
}
