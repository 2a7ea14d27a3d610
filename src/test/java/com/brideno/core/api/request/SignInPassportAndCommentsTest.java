/*
 * Covers sign-in, passport refresh, comments and marking a video complete against a fresh local
 * ContentServer for each test. setUp only starts the server and the app, so each test signs in
 * itself when it needs a customer. Sign-in stores the customer id, email and password. The comment
 * and mark-complete requests then use that stored state. When the server refuses a stale passport,
 * the request fetches a new one with the stored password and retries once.
 */
package com.brideno.core.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brideno.ApiTestSupport;
import com.brideno.ApiTestSupport.Recorder;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.modules.response.WatchedResponse;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.RequirePassportIdException;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInPassportAndCommentsTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        // There is no sign-in here, which is what lets signInStoresTheCustomer first check the
        // signed-out state.
        ApiTestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the external customer id at call time, so it must be called after signing in to carry
     * the signed-in customer.
     */
    private CommentBody comment(String text) {
        CommentBody body = new CommentBody();
        body.itemParentId = "201";
        body.dataSource = "Kajabi";
        body.sourceId = "kv-201";
        body.type = "video";
        body.comment = text;
        body.sourceCustomerId = Utilities.getExternalCustomerID();
        return body;
    }

    @Test
    public void signInStoresTheCustomer() {
        assertFalse(Utilities.userIsSignedIn());
        Recorder<LoginResponse> login = ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);

        assertEquals("cust-1", login.body().sourceCustomerId);
        assertTrue(Utilities.userIsSignedIn());
        assertEquals("cust-1", Utilities.getExternalCustomerID());
        assertEquals(ApiTestSupport.EMAIL, Utilities.getCustomerEmail());
        // The password is kept because a later passport refresh needs it.
        assertEquals(ApiTestSupport.PASSWORD, SharedPreferences.getPassword(LVATabUtilities.context));
    }

    @Test
    public void aWrongPasswordIsNotRetriedButADroppedReplyIs() {
        Recorder<LoginResponse> wrong = ApiTestSupport.signIn(ApiTestSupport.EMAIL, "guess");
        // A refused password comes back as an error in the reply body and is not retried, so only
        // one login request reaches the server.
        assertEquals("Incorrect password", wrong.body().getError());
        assertEquals(1, server.getRequestCount("/login"));
        assertFalse(Utilities.userIsSignedIn());

        // The next two replies fail, so this sign-in takes three tries and notifies the recorder
        // once. Together with the earlier wrong-password call, that makes four login requests.
        server.failNext(2);
        Recorder<LoginResponse> retried = ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
        assertEquals(1, retried.calls());
        assertEquals("cust-1", retried.body().sourceCustomerId);
        assertEquals(4, server.getRequestCount("/login"));
    }

    @Test
    public void postAndReadComments() {
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
        Recorder<CommentsRepository> put = new Recorder<>();
        new PuttingCommentRequest(comment("Great class")).execute(put);
        put.await();
        assertEquals(1, put.body().comments.size());

        Recorder<CommentsRepository> get = new Recorder<>();
        new GettingCommentsRequest("201").execute(get);
        get.await();
        assertEquals("Great class", get.body().comments.get(0).comment);
        assertEquals("Sam Student", get.body().comments.get(0).name);

        Recorder<CommentsRepository> other = new Recorder<>();
        new GettingCommentsRequest("202").execute(other);
        other.await();
        // Comments are filtered by parent id. The comment posted under 201 does not appear for
        // 202.
        assertTrue(other.body().comments.isEmpty());
    }

    @Test
    public void markAVideoComplete() {
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
        MarkVideoAsCompleteBody body = new MarkVideoAsCompleteBody();
        body.itemId = "203";
        body.itemParentId = "102";
        body.dateTime = "2026-12-01 10:00:00";
        Recorder<MarkVideoAsCompleteResponse> recorder = new Recorder<>();
        new MarkVideoAsCompleteRequest(body).execute(recorder);
        recorder.await();

        WatchedResponse watched = recorder.body().watched.get(0);
        // The empty third argument still compares equal, because equality ignores it. getDate
        // returns only the date part of the stored date and time.
        assertEquals(new WatchedResponse("203", "102", ""), watched);
        assertEquals("2026-12-01", watched.getDate());
    }

    @Test
    public void aRefusedPassportIsRefreshedOnceAndTheCallSucceeds() {
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
        // The server refuses this passport id. The trace is one request to /passports for a new
        // id, then a second try of the same comment request.
        SharedPreferences.setPassportId("stale-passport");
        Recorder<CommentsRepository> put = new Recorder<>();
        new PuttingCommentRequest(comment("After refresh")).execute(put);
        put.await();

        assertEquals(1, put.calls());
        assertEquals("After refresh", put.body().comments.get(0).comment);
        assertNotEquals("stale-passport", SharedPreferences.getPassportId());
        assertTrue(SharedPreferences.getPassportExpires() > System.currentTimeMillis());
        assertEquals(1, server.getRequestCount("/passports"));
        // There are two requests to /comments, the refused one and the retried one, while the
        // recorder was notified only once, with the retried result.
        assertEquals(2, server.getRequestCount("/comments"));
    }

    @Test
    public void aFailedRefreshReachesTheCallbackAsRequirePassportId() {
        ApiTestSupport.signIn(ApiTestSupport.EMAIL, ApiTestSupport.PASSWORD);
        // Changing the stored password makes the passport refresh fail.
        SharedPreferences.storePassword(LVATabUtilities.context, "changed-elsewhere");
        SharedPreferences.setPassportId("stale-passport");
        MarkVideoAsCompleteBody body = new MarkVideoAsCompleteBody();
        body.itemId = "201";
        Recorder<MarkVideoAsCompleteResponse> recorder = new Recorder<>();
        new MarkVideoAsCompleteRequest(body).execute(recorder);
        recorder.await();

        assertEquals(1, recorder.failures.size());
        assertTrue(recorder.failures.get(0) instanceof RequirePassportIdException);
        // After the failed refresh, the stale id stays stored and the error reaches the callback
        // as RequirePassportIdException.
        assertEquals("stale-passport", SharedPreferences.getPassportId());
    }
}
