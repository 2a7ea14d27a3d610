/*
 * Starts the content server before building MainActivity, waits for the app to hold videos, prints
 * what LVATabUtilities loaded, then renders the window's decor view into an ARGB bitmap written to
 * disk as PNG, and stops the server.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brideno.ApiTestSupport;
import com.brideno.core.LVATabUtilities;

import contentserver.ContentServer;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches MainActivity, prints what it loaded and saves a screenshot
 * as target/start.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        ContentServer server = ApiTestSupport.startServer();
        System.out.println("Content server: " + server.getBaseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Blocks until vidAppVideos is non-empty, so the counts printed below come from loaded
        // data.
        ApiTestSupport.await(() -> !LVATabUtilities.vidAppVideos.isEmpty());
        System.out.println("App: " + LVATabUtilities.getAppId() + " (" + LVATabUtilities.getDataSource() + ")");
        System.out.println("Tabs: " + LVATabUtilities.vidAppTabs.size() + ", videos: " + LVATabUtilities.vidAppVideos.size());

        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this needs the size that visible()
        // gave the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The path is relative to the working directory; a false from compress fails the run.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }
}
