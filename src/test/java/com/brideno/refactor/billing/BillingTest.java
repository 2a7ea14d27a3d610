/*
 * Robolectric tests of the BillingHandler singleton, driven the way the app drives it: purchases
 * start from React through NativeComponent with a Promise, store replies are fed straight into the
 * handler's listener methods, and server-side purchases are loaded when the app starts. setUp
 * starts the content server, empties the handler's products, starts the app and waits until
 * "monthly" is loaded and marked not ready for sale, so each test starts from the same catalogue.
 * details attaches store details built from JSON, and setProperty edits the app's properties in
 * place through reflection. tearDown reloads the properties so such edits don't reach the next
 * test.
 */
package com.brideno.refactor.billing;

import static com.brideno.ApiTestSupport.EMAIL;
import static com.brideno.ApiTestSupport.PASSWORD;
import static com.brideno.ApiTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.VidApp.JSJClasses.R;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.brideno.ApiTestSupport;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.KajabiLoginFragment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.RNKajabiSignUpScreen;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;
import com.brideno.refactor.usecase.request.ExternalPurchaseRequest;
import com.facebook.react.bridge.Promise;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Two subscription offers: "base" with one phase at 9 micros, and "intro" with a phase at 1
     * followed by one at 14. priceHelpers expects "intro" as the least-priced token and "$14" as
     * the highest formatted price.
     */
    private static final String MONTHLY = "{productId: 'monthly', subscriptionOfferDetails: ["
            + "{offerToken: 'base', pricingPhases: [{priceAmountMicros: 9, formattedPrice: '$9'}]},"
            + "{offerToken: 'intro', pricingPhases: [{priceAmountMicros: 1, formattedPrice: '$1'},"
            + "{priceAmountMicros: 14, formattedPrice: '$14'}]}]}";
    /**
     * A singleton, so its products and states outlive a single test unless cleared.
     */
    private final BillingHandler billing = BillingHandler.getInstance();
    private ContentServer server;
    private MainActivity activity;
    // what React's JavaScript is told of the purchase it started
    private String answer;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer();
        // Cleared before the app starts, so the products seen in a test are the ones loaded by
        // this start.
        billing.clearProducts();
        activity = ApiTestSupport.startApp();
        // Polls until startup has loaded "monthly" and set its readyForSale to "no"; before that,
        // product("monthly") may be null.
        await(() -> product("monthly") != null && "no".equals(product("monthly").getReadyForSale()));
    }

    @After
    public void tearDown() {
        server.stop();
        // Reads the properties again, undoing values setProperty wrote during the test.
        GetPropertiesApp.load(activity);
    }

    private void purchaseFromReact(String productId) {
        // Reset so that null means the promise has not been settled by this call, not by an
        // earlier one.
        answer = null;
        NativeComponent.purchaseProduct(productId, new Promise() {
            public void resolve(Object value) {
                answer = "resolved";
            }

            public void reject(Throwable throwable) {
                answer = "rejected";
            }
        });
    }

    private Product product(String id) {
        return billing.getVidAppProducts().get(id);
    }

    private void details(String id, String json) throws Exception {
        // Builds store details from JSON, so a test chooses which offers and prices a product has.
        product(id).setProductDetails(new ProductDetails(json));
    }

    private void idle() {
        // Runs the tasks posted to the main looper, so answers posted there reach the promise
        // before the assertions.
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void setProperty(String key, String value) throws Exception {
        // properties is a static JSONObject on GetPropertiesApp; the value is written into it
        // directly and stays until tearDown reloads it.
        Field field = GetPropertiesApp.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((JSONObject) field.get(null)).put(key, value);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown; otherwise it reads the standard message view
        // of the latest platform dialog.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static BillingResult result(int code) {
        // Only the response code is set; 0 is Play Billing's OK code.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void startConnectsAndFindsNothingForSale() {
        // Every product starts not for sale and unpurchased both from the store and externally. An
        // error reply to the details query then moves the query state from 1 to 3.
        assertEquals(1, billing.getQuerySkuDetailState());
        for (Product product : billing.getVidAppProducts().values()) {
            assertEquals("no", product.getReadyForSale());
            assertFalse(product.getPurchasedGooglePlay() || product.isPurchasedExternal());
        }
        billing.onProductDetailsResponse(result(6), null); // ERROR
        assertEquals(3, billing.getQuerySkuDetailState());
    }

    @Test
    public void serverPurchasesMarkProductsAndShowTheButton() {
        ApiTestSupport.signIn(EMAIL, PASSWORD);
        // The server records are added before the app restarts, so the startup load is what marks
        // the products.
        server.addPurchase("cust-1", "membership", "2024-05-01");
        server.addPurchase("cust-1", "course-beginner", null);
        activity = ApiTestSupport.startApp();
        await(() -> product("monthly").isPurchasedExternal());
        // The "membership" record is expected to mark "monthly" with its date, and
        // "course-beginner" to mark both "beginner" and "beginner.rental"; its null date comes
        // back as "".
        assertEquals("2024-05-01", product("monthly").getPurchaseDate());
        assertTrue(product("beginner").isPurchasedExternal() && product("beginner.rental").isPurchasedExternal());
        assertEquals("", product("beginner.rental").getPurchaseDate());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_subscription).getVisibility());
    }

    @Test
    public void launchedPurchaseEndsWithNone() throws Exception {
        details("monthly", MONTHLY);
        // "monthly" has store details here, so the purchase is launched; after the looper runs,
        // the promise has been rejected.
        purchaseFromReact("monthly");
        idle();
        assertEquals("rejected", answer);

        // a one-time purchase goes to the store, unless it is an email capture
        details("beginner", "{productId: 'beginner'}");
        details("newsletter", "{productId: 'newsletter'}");
        purchaseFromReact("newsletter");
        idle();
        // The email-capture product leaves the promise unsettled.
        assertNull(answer);
        purchaseFromReact("beginner");
        idle();
        assertEquals("rejected", answer);
    }

    @Test
    public void purchaseHandedInIsRecordedAndOpensSignIn() throws Exception {
        // A store purchase handed in as JSON, with an empty signature.
        Purchase purchase = new Purchase("{productIds: ['beginner'], purchaseState: 1}", "");
        // no store details: no flow, the promise waits for the purchase
        purchaseFromReact("beginner");
        // Handing in a successful update for the pending "beginner" purchase resolves the promise,
        // marks only "beginner" as bought from Google Play (not its rental), and opens the native
        // sign-in screen under the tag "login".
        billing.onPurchasesUpdated(result(0), Collections.singletonList(purchase));
        idle();
        assertEquals("resolved", answer);
        assertTrue(product("beginner").getPurchasedGooglePlay());
        assertFalse(product("beginner.rental").getPurchasedGooglePlay());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("login") instanceof KajabiLoginFragment);

        // React's screen with its switch, in place of the open one
        setProperty("RNMigrationContentScreens", "1");
        purchaseFromReact("beginner");
        billing.onPurchasesUpdated(result(0), Collections.singletonList(purchase));
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("login") instanceof RNKajabiSignUpScreen);
        // A back stack of one after two purchases shows the React screen replaced the native one
        // instead of stacking above it.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void signInGoesBackOnlyOnSuccess() {
        KajabiLoginFragment screen = KajabiLoginFragment.newInstance();
        FullScreenNavigator.open(screen, "login");
        idle();
        View view = screen.getView();
        ((EditText) view.findViewById(R.id.login_email)).setText(EMAIL);
        EditText password = view.findViewById(R.id.login_password);
        password.setText("wrong");
        view.findViewById(R.id.login_sign_in).performClick();
        // await polls until the error dialog reports the wrong password; the screen must still be
        // showing after it.
        await(() -> "Incorrect password".equals(dialogMessage()));
        assertTrue(screen.isAdded());

        password.setText(PASSWORD);
        view.findViewById(R.id.login_sign_in).performClick();
        // With the right password the screen removes itself and the user counts as signed in.
        await(() -> !screen.isAdded());
        assertTrue(Utilities.userIsSignedIn());
    }

    @Test
    public void manageSubscription() throws Exception {
        // Kajabi, offering subscriptions: an alert
        activity.findViewById(R.id.btn_subscription).performClick();
        // Kept so that later calls can be checked for whether they showed a new dialog or not.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(dialogMessage().startsWith("Your subscription is managed"));
        setProperty("AppOffersSubscriptionPurchases", "0");
        billing.manageMySubscription();
        // With subscription purchases turned off, no new dialog appears.
        assertSame(alert, ShadowDialog.getLatestDialog());
        for (String source : new String[]{"Uscreen", "VidApp"}) {
            setProperty("DataSource", source);
            billing.manageMySubscription();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass checks
            // only the activity its own call started.
            assertEquals("https://play.google.com/store/account/subscriptions",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // a store purchase: an alert
        product("monthly").setPurchasedGooglePlay(true);
        // DataSource is still "VidApp" from the loop, so the store purchase alone is what turns
        // the outcome into a dialog with no activity started.
        billing.manageMySubscription();
        assertTrue(alert != ShadowDialog.getLatestDialog() && shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void priceHelpers() throws Exception {
        details("monthly", MONTHLY);
        assertEquals("intro", billing.leastPricedOfferToken(product("monthly").getProductDetails().getSubscriptionOfferDetails()));
        // A null offer list gives "" rather than throwing.
        assertEquals("", billing.leastPricedOfferToken(null));
        assertEquals("$14", billing.highestPricedFormatPrice(product("monthly")));
        details("monthly", "{productId: 'monthly'}");
        // Details without offers, and a product without any details, both give "".
        assertEquals("", billing.highestPricedFormatPrice(product("monthly")));
        assertEquals("", billing.highestPricedFormatPrice(product("beginner")));
        details("beginner", "{productId: 'beginner', oneTimePurchaseOfferDetails: {formattedPrice: '$29.00'}}");
        assertEquals("$29.00", billing.highestPricedFormatPrice(product("beginner")));
    }

    @Test
    public void customerRecordParse() throws Exception {
        // An anonymous subclass, used only to call parseData on a JSONObject built by hand.
        var request = new ExternalPurchaseRequest() {
            ExternalPurchaseResponse parse(String json) throws Exception {
                return parseData(new JSONObject(json));
            }
        };
        // Products without a Watched array give a null watched list.
        assertNull(request.parse("{Products: [{SourceProductId: 'course-beginner'}]}").getWatched());
        // Two Watched entries where only the first has an ItemId: one entry is kept. A record with
        // no Products array gives an empty product list, not null.
        ExternalPurchaseResponse noProducts = request.parse("{Watched: [{ItemId: '201'}, {Date: '2024-05-02'}]}");
        assertEquals("201", noProducts.getWatched().get(0).getItemId());
        assertEquals(1, noProducts.getWatched().size());
        assertTrue(noProducts.getProducts().isEmpty());
    }
}
