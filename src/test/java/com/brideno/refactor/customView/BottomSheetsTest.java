/*
 * Robolectric tests of the more-actions bottom sheets against the content server with a signed-in
 * user. The up-next and watch-list sheets add and remove watchlist and favourite entries, and the
 * report sheet steps through its screens to a submitted report. show puts a sheet up through the
 * activity's fragment manager and waits until the server has seen the number of watchlist and
 * favourite lookups the sheet makes, so the labels read next reflect the server's answer. Results
 * are checked in two ways: by counting the app's refresh broadcasts, and by fetching the current
 * lists from the server with the same request classes the app uses.
 */
package com.brideno.refactor.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.VidApp.JSJClasses.R;
import com.brideno.ApiTestSupport;
import com.brideno.ApiTestSupport.Recorder;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.api.request.GettingFavoriteRequest;
import com.brideno.core.api.request.GettingWatchlistRequest;
import com.brideno.core.api.request.PuttingCommentRequest;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.utilities.SendBroadcast;

import contentserver.ContentServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetsTest {
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        activity = ApiTestSupport.startApp();
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // shows a sheet as the up-next list does and waits for its lookups
    private <T extends DialogFragment> T show(T sheet, int lookups) {
        // The server's request counts add up over the whole test, so the wait is measured from
        // this starting total. For example, a starting total of 4 with 2 lookups waits until the
        // total reaches 6.
        int before = server.getRequestCount("/watchlist") + server.getRequestCount("/favorites");
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        ApiTestSupport.await(() -> server.getRequestCount("/watchlist") + server.getRequestCount("/favorites") >= before + lookups);
        // A request reaching the server doesn't mean its reply has been applied on the main thread
        // yet, so the looper keeps running for a while afterwards.
        settle();
        return sheet;
    }

    // runs the main looper a little longer, for replies that change nothing to wait on
    private static void settle() {
        // A fixed 300 ms of wall-clock time; a reply that takes longer than that is not waited
        // for.
        long end = System.currentTimeMillis() + 300;
        ApiTestSupport.await(() -> System.currentTimeMillis() > end);
    }

    private static String text(DialogFragment sheet, int id) {
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    private static void tap(DialogFragment sheet, int id) {
        sheet.getView().findViewById(id).performClick();
    }

    private static int broadcasts(String action) {
        List<Intent> intents = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only broadcasts sent to the app's own package count. The total covers the whole test, so
        // callers wait for running totals such as 1 and then 2.
        return (int) intents.stream().filter(intent -> action.equals(intent.getAction())
                && "com.VidApp.JSJClasses".equals(intent.getPackage())).count();
    }

    private static List<BrowseResponse> watchlist() {
        Recorder<WatchlistResponse> recorder = new Recorder<>();
        // Runs the app's own watchlist request and blocks until the recorder has the reply; body()
        // assumes the reply succeeded.
        new GettingWatchlistRequest().execute(recorder);
        recorder.await();
        return recorder.body().responses;
    }

    private static List<BrowseResponse> favourites() {
        Recorder<FavouritesResponse> recorder = new Recorder<>();
        new GettingFavoriteRequest().execute(recorder);
        recorder.await();
        return recorder.body().responses;
    }

    private static WatchListBottomSheet watchListSheet(String itemId) {
        // Built the way the system recreates a sheet, from its no-argument constructor plus saved
        // arguments.
        WatchListBottomSheet sheet = new WatchListBottomSheet();
        sheet.setArguments(BaseActionMoreBottomSheet.newArguments(itemId));
        return sheet;
    }

    @Test
    public void upNextSheetTogglesTheWatchlistAndFavourites() {
        // Two lookups: one for the watchlist and one for favourites, both read before the labels
        // are set.
        UpNextBottomSheet sheet = show(UpNextBottomSheet.instanceUpNextSheet("201"), 2);
        assertEquals("Add to Watchlist", text(sheet, R.id.watchlist));
        assertEquals("Add to Favourites", text(sheet, R.id.favourite));
        tap(sheet, R.id.watchlist);
        // Tapping an action dismisses the sheet and, once the server accepts the change, sends one
        // refresh broadcast.
        ApiTestSupport.await(() -> broadcasts(SendBroadcast.REFRESH_WATCHLIST) == 1);
        assertFalse(sheet.isAdded());
        assertEquals("201", watchlist().get(0).itemId);

        UpNextBottomSheet again = show(UpNextBottomSheet.instanceUpNextSheet("201"), 2);
        // A fresh sheet for the same item now reads the saved state and offers removal; the second
        // tap brings the broadcast total to 2 and empties the list.
        assertEquals("Remove from Watchlist", text(again, R.id.watchlist));
        tap(again, R.id.watchlist);
        ApiTestSupport.await(() -> broadcasts(SendBroadcast.REFRESH_WATCHLIST) == 2);
        assertTrue(watchlist().isEmpty());

        tap(show(UpNextBottomSheet.instanceUpNextSheet("102"), 2), R.id.favourite);
        ApiTestSupport.await(() -> broadcasts(SendBroadcast.REFRESH_FAVOURITE) == 1);
        // A tab added as a favourite is stored as a "collection" with its source id.
        BrowseResponse tab = favourites().get(0);
        assertEquals("102", tab.itemId);
        assertEquals("collection", tab.itemType);
        assertEquals("k-102", tab.sourceId);
    }

    @Test
    public void watchListSheetRemovesWithoutLookupAndAddsFavourites() {
        tap(show(UpNextBottomSheet.instanceUpNextSheet("202"), 2), R.id.watchlist);
        ApiTestSupport.await(() -> broadcasts(SendBroadcast.REFRESH_WATCHLIST) == 1);
        // Video 202 is on the watchlist now; the count is remembered to show the next sheet makes
        // no watchlist lookup.
        int lookups = server.getRequestCount("/watchlist");

        // Its single lookup is for favourites. The unchanged watchlist count shows the sheet
        // assumes the item is listed and offers removal without asking.
        WatchListBottomSheet sheet = show(watchListSheet("202"), 1);
        assertEquals(lookups, server.getRequestCount("/watchlist"));
        assertEquals("Remove from Watchlist", text(sheet, R.id.watchlist));
        tap(sheet, R.id.watchlist);
        ApiTestSupport.await(() -> broadcasts(SendBroadcast.REFRESH_WATCHLIST) == 2);
        assertTrue(watchlist().isEmpty());

        WatchListBottomSheet favourite = show(watchListSheet("202"), 1);
        assertEquals("Add to Favourites", text(favourite, R.id.favourite));
        tap(favourite, R.id.favourite);
        ApiTestSupport.await(() -> broadcasts(SendBroadcast.REFRESH_FAVOURITE) == 1);
        assertEquals("202", favourites().get(0).itemId);
    }

    @Test
    public void refusedAddSendsNoBroadcast() {
        UpNextBottomSheet sheet = show(UpNextBottomSheet.instanceUpNextSheet("201"), 2);
        int puts = server.getRequestCount("/watchlist");
        // The server refuses the next request, which is the add the tap sends.
        server.failNext(1);
        tap(sheet, R.id.watchlist);
        // Waits for the refused request to arrive, then lets the reply run, so that a broadcast,
        // if one were sent, would already be counted.
        ApiTestSupport.await(() -> server.getRequestCount("/watchlist") > puts);
        settle();
        assertEquals(0, broadcasts(SendBroadcast.REFRESH_WATCHLIST));
        assertTrue(watchlist().isEmpty());
    }

    @Test
    public void reportACommentThroughItsSteps() {
        CommentBody body = new CommentBody();
        body.itemParentId = "201";
        body.dataSource = "Kajabi";
        body.sourceId = "kv-201";
        body.type = "video";
        body.comment = "Buy cheap watches";
        body.sourceCustomerId = Utilities.getExternalCustomerID();
        Recorder<CommentsRepository> put = new Recorder<>();
        // Posts a real comment so the report has a comment carrying the server's id to point at.
        new PuttingCommentRequest(body).execute(put);
        put.await();
        CommentItem comment = put.body().comments.get(0);

        // No lookups to wait for; show only lets the looper settle.
        ReportCommentBottomSheet spam = show(ReportCommentBottomSheet.newInstance(comment, LVATabUtilities.vidAppVideos.get("201")), 0);
        assertEquals("Report comment", text(spam, R.id.report_comment));
        // Each tap replaces the sheet's content with the next step: first the reasons list, then
        // the confirmation text for the chosen reason.
        tap(spam, R.id.report_comment);
        assertEquals("Why are you reporting this comment?", text(spam, R.id.why_report_comment));
        TextView title = spam.getView().findViewById(R.id.title_report_comment);
        // The typeface is checked through Robolectric's legacy typeface shadow, which keeps the
        // font file name it was loaded from.
        assertEquals("SFProText-Bold.otf", ((ShadowLegacyTypeface) Shadow.extract(title.getTypeface())).getFontDescription().getFamilyName());
        tap(spam, R.id.spam_report);
        assertEquals("You are reporting this comment as Spam.", text(spam, R.id.confirm_comment));
        spam.dismiss();

        // as the system recreates a sheet: its class and its saved arguments
        ReportCommentBottomSheet other = new ReportCommentBottomSheet();
        // Copies only the arguments from a newInstance sheet onto a bare instance, so the comment
        // and video must come from the saved arguments alone.
        other.setArguments(ReportCommentBottomSheet.newInstance(comment, LVATabUtilities.vidAppVideos.get("201")).getArguments());
        show(other, 0);
        tap(other, R.id.report_comment);
        tap(other, R.id.other_comment);
        assertEquals("You are reporting this comment for another reason.", text(other, R.id.confirm_comment));
        tap(other, R.id.submit);
        // Waits for the report to reach the server, then settles so that the thank-you dialog has
        // been shown before it is read.
        ApiTestSupport.await(() -> server.getReports().size() == 1);
        settle();
        Map<String, Object> report = server.getReports().get(0);
        assertEquals(comment.sourceCommentId, report.get("SourceCommentId"));
        // The report names the video's source id, not the app's item id.
        assertEquals("kv-201", report.get("SourceItemId"));
        assertEquals("VHX", report.get("DataSource"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Thank you. We will review this comment.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(other.isAdded());
    }
}
