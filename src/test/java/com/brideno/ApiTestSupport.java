/*
 * Helpers for tests that talk to a local ContentServer. startServer points
 * IntegrationVidApp.apiBaseURL at it, which makes RetrofitRequestUseCase.getService rebuild its
 * service for the new address. startApp and signIn then run the real app code. await turns the
 * main looper by hand, because Retrofit posts its callbacks there.
 */
package com.brideno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.AutoRetryLoginRequest;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import contentserver.ContentServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts the content server stand-in and the app for a test, and waits for replies on the main
 * looper.
 */
public class ApiTestSupport {
    public static final String EMAIL = "student@jsjclasses.test";
    public static final String PASSWORD = "open sesame";

    public static ContentServer startServer() throws IOException {
        // Each call starts a new server, and the caller must stop it, as AudioPlayerTest does in
        // tearDown.
        ContentServer server = ContentServer.start("JSJClasses");
        IntegrationVidApp.apiBaseURL = server.getBaseUrl();
        return server;
    }

    // launches MainActivity against the server and waits until it has loaded the content
    public static MainActivity startApp() {
        // Fresh maps, so that content left by an earlier test cannot satisfy the wait below.
        LVATabUtilities.vidAppTabs = new HashMap<>();
        LVATabUtilities.vidAppVideos = new HashMap<>();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !LVATabUtilities.vidAppVideos.isEmpty());
        return activity;
    }

    public static Recorder<LoginResponse> signIn(String email, String password) {
        LoginBody body = new LoginBody();
        body.email = email;
        body.password = password;
        Recorder<LoginResponse> recorder = new Recorder<>();
        new AutoRetryLoginRequest().execute(body, recorder);
        // Returns only after the first reply or failure has reached the recorder.
        recorder.await();
        return recorder;
    }

    // opens a screen in the full-screen container, as the app does, and lets it settle
    public static <T extends LVAFragment> T open(T screen, String tag) {
        FullScreenNavigator.open(screen, tag);
        // Idling runs the pending fragment transaction, so the screen is attached when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // runs the main looper until the condition holds, for at most 10 seconds
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Each pass runs what is queued on the main looper, then sleeps 10 ms so OkHttp's threads
        // can deliver more.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so one met on the last pass still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    // keeps what reaches a callback
    public static class Recorder<T> implements Callback<T> {
        public final List<Response<T>> responses = new ArrayList<>();
        public final List<Throwable> failures = new ArrayList<>();

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            responses.add(response);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            failures.add(t);
        }

        /**
         * Replies and failures together; await waits until this count is above 0.
         */
        public int calls() {
            return responses.size() + failures.size();
        }

        public void await() {
            ApiTestSupport.await(() -> calls() > 0);
        }

        public T body() {
            // Throws when only failures were recorded, because the list of responses is then
            // empty.
            return responses.get(0).body();
        }
    }
}
