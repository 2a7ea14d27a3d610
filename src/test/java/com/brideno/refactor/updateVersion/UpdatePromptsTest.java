/*
 * Tests the two update prompts, opened as fragments over a started MainActivity with a fresh
 * content server for each test. The suggested prompt shows a blurred copy of the screen behind it,
 * opens the store on Update and closes on its second link. The required prompt hides that link and
 * lets back finish the activity. The card and title colours follow the static
 * GetPropertiesApp.isDark flag.
 */
package com.brideno.refactor.updateVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptsTest {
    /**
     * Both fields are set before each test and the server is stopped after it.
     */
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        activity = ApiTestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // light or dark card and title
    private static void assertTheme(BaseUpdateVersionAppFragment prompt, int card, int title) {
        // The card colour is read as the default colour of the CardView's background
        // ColorStateList.
        assertEquals(card, ((CardView) prompt.getView().findViewById(R.id.cardView_content)).getCardBackgroundColor().getDefaultColor());
        assertEquals(title, text(prompt, R.id.text_title).getCurrentTextColor());
    }

    private static TextView text(BaseUpdateVersionAppFragment prompt, int id) {
        return prompt.getView().findViewById(id);
    }

    @Test
    public void suggestedUpdateOpensTheStoreAndTheLinkGoesBack() {
        SuggestUpdateVersionFragment prompt = ApiTestSupport.open(SuggestUpdateVersionFragment.newInstance(), "update");
        // the screen behind, blurred
        assertEquals(activity.getWindow().getDecorView().getHeight(), ((BitmapDrawable) prompt.getView().getBackground()).getBitmap().getHeight());
        assertEquals("Update", text(prompt, R.id.text_update).getText().toString());
        assertTheme(prompt, Color.WHITE, Color.BLACK);
        text(prompt, R.id.text_update).performClick();
        // Robolectric records the started intent instead of launching it. The expected market URI
        // carries the app's package id.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.VidApp.JSJClasses", store.getDataString());

        text(prompt, R.id.text_no_update).performClick();
        // Idling the main looper runs the pending removal, so isAdded is false by the time it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isAdded());
    }

    @Test
    public void requiredUpdateHasNoLinkAndBackFinishes() {
        // The flag is set before the prompt is opened so that it is built with the dark colours:
        // black card, white title.
        GetPropertiesApp.isDark = true;
        RequireUpdateVersionFragment prompt = ApiTestSupport.open(RequireUpdateVersionFragment.newInstance(), "update");
        assertTheme(prompt, Color.BLACK, Color.WHITE);
        assertEquals(View.GONE, text(prompt, R.id.text_no_update).getVisibility());
        assertEquals("Update to continue", text(prompt, R.id.text_update).getText().toString());
        // On the required prompt, back finishes the whole activity instead of only closing the
        // prompt.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
