/*
 * Runs the photo viewer against a local content server that is started before each test and
 * stopped after it. Each test opens the viewer through PhotoViewer.open, takes the intent the main
 * activity started and builds the viewer activity from it. The test then polls with
 * ApiTestSupport.await until the image holds a bitmap, the loading views are gone or a dialog
 * shows. PNGDownloader maps a PhotoDownloadParam of resource id, owner id and full URL to a file
 * on disk. The tests check that file and the server's per-path request count to tell a disk hit
 * from a new download.
 */
package com.brideno.refactor.download.png;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.refactor.navigator.MainActivity;

import contentserver.ContentServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {
    /**
     * A fresh server is started for every test, and tearDown stops it, so request counts start at
     * zero in each test.
     */
    private ContentServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        main = ApiTestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a URL under the app's files folder on the test server. For example, "pose.png"
     * becomes the base URL plus "JSJClasses/files/pose.png".
     */
    private String file(String name) {
        return server.getBaseUrl() + "JSJClasses/files/" + name;
    }

    /**
     * Sets only the id and the URL. The URL may be null, which the error test relies on.
     */
    private static Resource resource(String id, String url) {
        Resource resource = new Resource();
        resource.setResourceId(id);
        resource.setUrl(url);
        return resource;
    }

    // opens the viewer as its JavaScript caller does, for video 203
    private PhotoViewer open(Resource resource) {
        PhotoViewer.open(main, LVATabUtilities.vidAppVideos.get("203"), resource);
        return start();
    }

    /**
     * Must follow a call that started the viewer. getNextStartedActivity consumes the intent, so
     * every open needs its own start. setup() drives create, start and resume.
     */
    private PhotoViewer start() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoViewer.class, intent).setup().get();
    }

    /**
     * The id must be in the viewer's layout, otherwise findViewById returns null and this throws.
     */
    private static boolean gone(PhotoViewer viewer, int id) {
        return viewer.findViewById(id).getVisibility() == View.GONE;
    }

    /**
     * A drawable of any type other than BitmapDrawable, such as a placeholder, counts as not
     * shown.
     */
    private static boolean shown(PhotoViewer viewer) {
        return ((ImageView) viewer.findViewById(R.id.main_image)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void downloadsTheImageThenShowsItFromDisk() {
        Resource pose = resource("img1", file("pose.png"));
        PhotoViewer viewer = open(pose);
        ApiTestSupport.await(() -> shown(viewer));
        assertTrue(gone(viewer, R.id.loading_image) && gone(viewer, R.id.title_loading_image));
        // After the first display, the file keyed by "img1", video "203" and the full URL must
        // exist as a regular file.
        assertTrue(PNGDownloader.getInstance().getDownloadFile(new PhotoDownloadParam("img1", "203", pose.getFullUrl())).isFile());
        // The count is taken after the first download, so the second open can be checked for zero
        // new requests.
        int requests = server.getRequestCount("/pose.png");

        PhotoViewer again = open(pose);
        ApiTestSupport.await(() -> shown(again));
        // An unchanged count shows that the second viewer took the image from the disk file.
        assertEquals(requests, server.getRequestCount("/pose.png"));

        // Opening from tab "102" changes the owner id in the param, so a separate file must be
        // written for the tab.
        PhotoViewer.open(main, LVATabUtilities.vidAppTabs.get("102"), pose);
        PhotoViewer fromTab = start();
        ApiTestSupport.await(() -> shown(fromTab));
        assertTrue(PNGDownloader.getInstance().getDownloadFile(new PhotoDownloadParam("img1", "102", pose.getFullUrl())).isFile());
    }

    @Test
    public void noUrlOrNotAnImageShowTheErrorText() {
        // With a null URL the error text is already set when setup returns, so no await is needed.
        PhotoViewer noUrl = open(resource("img2", null));
        assertTrue(gone(noUrl, R.id.loading_image));
        assertEquals("The image could not be shown.", ((TextView) noUrl.findViewById(R.id.title_loading_image)).getText().toString());

        // The server returns this file, but the viewer must fail to show it as an image and fall
        // back to the error text.
        PhotoViewer blob = open(resource("img3", file("blob.png")));
        ApiTestSupport.await(() -> gone(blob, R.id.loading_image));
        assertEquals(View.VISIBLE, blob.findViewById(R.id.title_loading_image).getVisibility());
        assertEquals("The image could not be shown.", ((TextView) blob.findViewById(R.id.title_loading_image)).getText().toString());
    }

    @Test
    public void failedDownloadShowsTheTimeOutDialogAndOpeningAgainRetries() {
        // Two failing URLs: one under another app's folder on the same server, and one on loopback
        // port 1. Both must end in the alert dialog.
        for (String url : new String[]{server.getBaseUrl() + "OtherApp/files/pose.png", "http://127.0.0.1:1/pose.png"}) {
            PhotoViewer viewer = open(resource("img4", url));
            // The failure is reported asynchronously, so the test polls for a showing AlertDialog.
            ApiTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ApiTestSupport.await(viewer::isFinishing);
            // Clearing the latest dialog keeps the next iteration's await from passing on this
            // iteration's dialog.
            ShadowDialog.reset();
        }
        // Reopening with the same id "img4" must reach the server again, so a failed download must
        // not block a new attempt.
        int requests = server.getRequestCount("/pose.png");
        open(resource("img4", server.getBaseUrl() + "OtherApp/files/pose.png"));
        ApiTestSupport.await(() -> server.getRequestCount("/pose.png") > requests);
    }

    @Test
    public void directoryAtTheFilePathIsDownloadedAndTheToolbarCloses() {
        Resource pose = resource("img5", file("pose.png"));
        File path = PNGDownloader.getInstance().getDownloadFile(new PhotoDownloadParam("img5", "203", pose.getFullUrl()));
        // mkdirs returning true proves the path was free. A directory now sits where the
        // downloaded file would go.
        assertTrue(path.mkdirs());
        PhotoViewer viewer = open(pose);
        // The server must still be hit: a directory at the path does not count as a downloaded
        // image.
        ApiTestSupport.await(() -> server.getRequestCount("/pose.png") > 0);

        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // child presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(viewer.isFinishing());
        // Closing must remove the img5 callback from the downloader singleton.
        assertNull(PNGDownloader.getInstance().getDownloadCallback("img5"));
    }
}
