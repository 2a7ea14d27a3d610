package com.brideno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brideno.core.IntegrationVidApp;

import contentserver.ContentServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the content server stand-in for a test and waits for replies on the main looper.
 */
public class ApiTestSupport {

    public static ContentServer startServer() throws IOException {
        ContentServer server = ContentServer.start("JSJClasses");
        IntegrationVidApp.apiBaseURL = server.getBaseUrl();
        return server;
    }

    // runs the main looper until the condition holds, for at most 10 seconds
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
