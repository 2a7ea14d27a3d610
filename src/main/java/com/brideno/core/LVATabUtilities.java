/*
 * Holds the app-wide activity, context, app id, tab and video caches, and the product being
 * bought, all in public static fields that the helpers below read. context must be set before the
 * network, resource, font and size helpers run, and mainActivity before the helpers that start
 * activities, hide the keyboard or look up purchases. Properties and localized text come from
 * GetPropertiesApp. Comment reports and the external-purchase lookup run as asynchronous requests
 * whose answers are only logged.
 */
package com.brideno.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.brideno.core.api.modules.body.ReportCommentBody;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.GettingFont;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.usecase.request.ExternalPurchaseRequest;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's static state and the helpers the screens and requests call on it.
 */
public class LVATabUtilities {
    public static MainActivity mainActivity;
    public static Context context;
    public static String appId;
    /**
     * Shared caches of tabs and videos under string keys; any class can read or fill them.
     */
    public static Map<String, Tab> vidAppTabs = new HashMap<>();
    public static Map<String, Video> vidAppVideos = new HashMap<>();
    // the key (in BillingHandler's products) of the product the customer is buying
    public static String productBeingPurchased;

    public static String getAppId() {
        return appId;
    }

    public static String getDataSource() {
        return getAppProperty("DataSource", "");
    }

    // a value of the app properties file, or the default when it has none
    public static String getAppProperty(String key, String defaultValue) {
        return GetPropertiesApp.getProperty(key, defaultValue);
    }

    public static String getLocalizedString(String text) {
        return GetPropertiesApp.getLocalizedString(text);
    }

    public static String getLocalizedString(int resId) {
        // Reads the resource with the static context, then localizes it like any other text.
        return getLocalizedString(context.getString(resId));
    }

    // sent without waiting for the answer; a failure is only logged
    public static void reportComment(ReportCommentBody body) {
        // The body becomes the request's params; request builds the call and execute sends it with
        // the callback below.
        new RetrofitRequestUseCase<Void, ReportCommentBody>(body) {
            @Override
            protected Call<Void> request(Callback<Void> callback) {
                return getService().reportComment(getAppId(), getParams());
            }
        }.execute(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A reply outside 2xx is logged with its HTTP code, for example 403.
                if (!response.isSuccessful()) Log.e("BRIDENO", "comment report refused: " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("BRIDENO", "comment report not sent", t);
            }
        });
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        // With no active network the lookup gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        // isConnected runs first, so the type is read only once an active network exists.
        return isConnected() && getActiveNetwork().getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    // hides the soft keyboard of the main activity's window
    public static void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used so that no focused view is needed; flags of 0 hide the
        // keyboard however it was shown.
        manager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // the app's first custom font, shipped in the assets
    public static Typeface getCustomFont1() {
        return Typeface.createFromAsset(context.getAssets(), "SFProText-Regular.otf");
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 16 dp at a density of 2.625 gives 42.0, so 42, and 10 dp at
        // 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // the app's regular font; the system's when the assets lack it
    public static Typeface getDefaultFont() {
        try {
            // GettingFont throws IOException when it cannot read the file, and that exception is
            // what leads to the fallback below.
            return GettingFont.getTypefaceFromAsset("SFProText-Regular.otf");
        } catch (IOException e) {
            Log.e("BRIDENO", "default font not found", e);
            return Typeface.DEFAULT;
        }
    }

    // the app's page in the Play Store
    public static void openAppInGooglePlay() {
        // Built from the running package name, so each build opens its own listing.
        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    // the store's page where the customer manages their subscriptions
    public static void openMySubscriptionsInGooglePlay() {
        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")));
    }

    // the signed-in customer's record on the API: its parse marks the products bought outside the
    // store (purchases are per customer, so there is nothing to ask without one)
    public static void updateRentalIAPStatusesFromVidappServer() {
        if (!Utilities.userIsSignedIn()) return;
        // The answer comes back in the callback; a null answer logs nothing.
        new ExternalPurchaseRequest().execute(mainActivity, response -> {
            if (response != null) Log.d("BRIDENO", "products bought outside the store: " + response.getProducts().size());
        });
    }
}
