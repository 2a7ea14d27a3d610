/*
 * Keeps the signed-in customer in the app's preferences, where a non-empty customer id is what
 * makes them count as signed in. It also links store purchases and source ids to the products
 * BillingHandler holds. The remaining helpers route playback and details screens, and send the
 * broadcasts and React events that make other screens reload after purchases and downloads.
 */
package com.brideno.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.brideno.audio.AudioHelper;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.react.AudioFragment;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.exoPlayer.VideoDetailScreen;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsOnPlayer;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in customer, kept in the app's preferences, and what they bought.
 */
public class Utilities {
    /**
     * Preference keys; reading with any other key would make the customer appear signed out.
     */
    private static final String CUSTOMER_ID = "external_customer_id";
    private static final String CUSTOMER_EMAIL = "customer_email";

    public static String getExternalCustomerID() {
        return SharedPreferences.getString(CUSTOMER_ID);
    }

    public static String getCustomerEmail() {
        return SharedPreferences.getString(CUSTOMER_EMAIL);
    }

    public static boolean userIsSignedIn() {
        // Both null and "" mean signed out.
        return !TextUtils.isEmpty(getExternalCustomerID());
    }

    // the password is stored encrypted
    public static void storeCustomer(String customerId, String email, String password) {
        // The id is written first, and the customer counts as signed in as soon as it is stored.
        SharedPreferences.storeString(CUSTOMER_ID, customerId);
        SharedPreferences.storeString(CUSTOMER_EMAIL, email);
        // Uses the static app context, so that context must be set before a sign-in is stored.
        SharedPreferences.storePassword(LVATabUtilities.context, password);
    }

    // every product sold under that source id (several products may share one)
    public static List<Product> getProductFromSourceId(String sourceProductId) {
        List<Product> products = new ArrayList<>();
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Products with no source id are skipped, and a null argument matches none, giving an
            // empty list; two products with source id "42" both come back for "42".
            if (product.getSourceProductId() != null && product.getSourceProductId().equals(sourceProductId)) {
                products.add(product);
            }
        }
        return products;
    }

    // marks the products the store purchase names as bought in the store
    public static void recordPurchasedProduct(Purchase purchase) {
        List<String> productIds = purchase.getProducts();
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Only ever sets the flag to true; products the purchase does not name keep their
            // flag, so an earlier purchase is never undone here.
            if (productIds.contains(product.getProductId())) {
                product.setPurchasedGooglePlay(true);
            }
        }
    }

    // tells the auto-login web tab that a purchase completed, so it unlocks what was bought
    public static void returnToAppAfterPurchaseComplete() {
        Intent intent = new Intent("com.brideno.core.AUTOLOGINWV");
        // Limited to this app's package, so only the app's own receivers get it.
        intent.setPackage(LVATabUtilities.context.getPackageName());
        LVATabUtilities.context.sendBroadcast(intent);
    }

    public static boolean appOffersSubscriptionPurchases() {
        // A missing property counts as "0", and only "1" turns the switch on.
        return GetPropertiesApp.getProperty("AppOffersSubscriptionPurchases", "0").equals("1");
    }

    // React's list of downloads reloads
    public static void reloadDownloadFragment() {
        // An empty map is still sent with the event, so listeners always receive a map.
        LVARNEventEmitter.getInstance().sendEvent("ReloadDownload", new WritableNativeMap());
    }

    // ... naming the video a collection download fetched and that collection
    public static void reloadDownloadFragment(int status, String videoId, String collectionId) {
        WritableMap event = new WritableNativeMap();
        // Uses the same event name as the no-argument version; listeners tell the two apart by
        // whether these keys are present.
        event.putInt("Status", status);
        event.putString("VideoId", videoId);
        event.putString("CollectionId", collectionId);
        LVARNEventEmitter.getInstance().sendEvent("ReloadDownload", event);
    }

    // the video's details screen, in the design the app properties name (VideoDetailsDesign)
    public static void showDetailsScreen(Video video, Tab tab) {
        // Any other value, or none at all, gives the standard VideoDetailScreen.
        VideoDetailScreen2 screen = "ButtonsOnPlayer".equals(LVATabUtilities.getAppProperty("VideoDetailsDesign", ""))
                ? new VideoDetailWithButtonsOnPlayer() : new VideoDetailScreen();
        // Only ids go into the arguments; a null tab passes a null tab id.
        screen.setArguments(VideoDetailScreen2.newArguments(video.getId(), tab == null ? null : tab.getTabId()));
        // Both designs open under the tag "VideoDetailScreen".
        FullScreenNavigator.open(screen, "VideoDetailScreen");
    }

    // audio goes to the podcast player, anything else to the preview player from sTime
    public static void playVideo(Video video, String sTime) {
        if (video.isAudio()) {
            // parse gives null for an audio item whose file URL is empty, and that null is what
            // openPodCast receives.
            FullScreenNavigator.openPodCast(AudioHelper.parse(video));
        } else {
            PreviewVideoActivity.play(LVATabUtilities.mainActivity, sTime, video.getId(), null);
        }
    }

    // asks other players to pause with the system music service's "pause" command; not an audio
    // focus request, which would pause our own player
    public static void requestAnotherAudioPause(Context context) {
        // A null context falls back to the app's static context.
        Context sender = context != null ? context : LVATabUtilities.context;
        // No package is set, so the broadcast is global and other players can act on it.
        sender.sendBroadcast(new Intent("com.android.music.musicservicecommand").putExtra("command", "pause"));
    }

    // the open podcast screen shows the audio anew (its download state)
    public static void reloadAudioFragment() {
        // With no activity yet there is no screen to reload.
        if (LVATabUtilities.mainActivity == null) return;
        Fragment screen = LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(AudioFragment.TAG);
        // instanceof also handles a missing screen, because findFragmentByTag returns null in that
        // case.
        if (screen instanceof AudioFragment) ((AudioFragment) screen).reload();
    }
}
