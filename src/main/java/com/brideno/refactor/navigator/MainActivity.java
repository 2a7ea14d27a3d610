/*
 * The entry activity: it wires the app's static state, then starts a chain of requests. onCreate
 * publishes the activity and the application context through LVATabUtilities before anything reads
 * them, loads the properties and integration settings, and only then reads AppId, which every
 * later API URL includes. loadContent fetches tabs, then videos, then products, each inside the
 * previous callback, and billing is set up last with the products. The activity also passes back
 * presses to the top full-screen fragment first, and keeps the audio notification in step with the
 * player's broadcasts while its receiver is registered.
 */
package com.brideno.refactor.navigator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.VidApp.JSJClasses.R;
import com.brideno.audio.AudioPlayer;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BroadcastAudioAction;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;
import com.brideno.refactor.usecase.request.GettingVideoDataUseCase;
import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: sets the app's static state, reads the app properties, shows the full-screen
 * container that the screens are put in and loads the content from the API.
 */
public class MainActivity extends AppCompatActivity {
    // the host of the React screens; back that React does not take goes to the default handling
    // (not to onBackPressed, which would ask the React screen again)
    private final ReactInstanceManager reactInstanceManager = new ReactInstanceManager(super::onBackPressed);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because FullScreenNavigator, ToolBarPresenter and GettingFont read these
        // statics.
        LVATabUtilities.mainActivity = this;
        LVATabUtilities.context = getApplicationContext();
        GetPropertiesApp.load(this);
        IntegrationVidApp.load();
        LVATabUtilities.appId = LVATabUtilities.getAppProperty("AppId", "");
        // The layout must be in place before findViewById, so the subscription button's listener
        // comes after it.
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_subscription).setOnClickListener(v -> BillingHandler.getInstance().manageMySubscription());
        // Registered here and unregistered in onDestroy, so the notification follows the player
        // only while this activity exists.
        registerAudioReceiver();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver needs the same receiver instance that was registered, and both
        // teardown steps run before super.onDestroy.
        BillingHandler.getInstance().disconnect();
        unregisterReceiver(audioReceiver);
        super.onDestroy();
    }

    // tabs first: the video parse fills the today tab
    private void loadContent() {
        // The requests run one after another through nested callbacks; a failed request with no
        // cached reply yields null, and the chain still goes on.
        new GettingTabDataUseCase() {
            @Override
            protected String getUrl() {
                return IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/tabs";
            }
        }.execute(this, tabData -> {
            // A null result keeps whatever vidAppTabs already held.
            if (tabData != null) LVATabUtilities.vidAppTabs = tabData.getTabs();
            new GettingVideoDataUseCase() {
                @Override
                protected String getUrl() {
                    return IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/videos";
                }
            }.execute(this, videoData -> {
                if (videoData != null) LVATabUtilities.vidAppVideos = videoData.getVideos();
                // reminders need the videos' titles and a customer (events are per customer)
                if (Utilities.userIsSignedIn()) ScheduleNotification.setNotificationInApp();
                // Products load whether or not the videos arrived.
                loadProductsAndStartBilling();
            });
        });
    }

    // the app's products, keyed by ProductId; billing's setup then asks the store about them and
    // looks for the customer's purchases
    private void loadProductsAndStartBilling() {
        // The reply is cached under "Products", so a later failed request can still set up billing
        // from the stored copy.
        new GettingArrayResponseUseCase<Map<String, Product>>() {
            @Override
            protected String getUrl() {
                return IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/products";
            }

            @Override
            protected String getNameCacheKey() {
                return "Products";
            }

            @Override
            protected String getTag() {
                return "Products";
            }

            @Override
            protected Map<String, Product> parseData(JSONArray data) {
                Map<String, Product> products = new HashMap<>();
                // Entries that aren't objects are skipped, optString gives an empty string for a
                // missing field, and a repeated ProductId keeps the last entry.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject product = data.optJSONObject(i);
                    if (product == null) continue;
                    products.put(product.optString("ProductId"), new Product(product.optString("ProductId"),
                            product.optString("SourceProductId"), product.optString("ProductType")));
                }
                return products;
            }
        }.execute(this, products -> {
            // The order is setVidAppProducts, then init with this activity, then startConnect;
            // products is null when both the request and the cache failed.
            BillingHandler billing = BillingHandler.getInstance();
            billing.setVidAppProducts(products);
            billing.init(this);
            billing.startConnect();
        });
    }

    // the drawer's button to manage the customer's subscription
    public void showSubscriptionBtn() {
        findViewById(R.id.btn_subscription).setVisibility(View.VISIBLE);
    }

    public ReactInstanceManager getCurrentReactInstanceManager() {
        return reactInstanceManager;
    }

    // opened at once: an animated open never settles under Robolectric
    public void openDrawerLayout() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
    }

    // the screen on top of the full-screen container may take the back press first
    @Override
    public void onBackPressed() {
        // Only a fragment in full_screen_container is asked; if its onBackPressed returns true the
        // press is consumed, otherwise the default handling pops the back stack or finishes.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.full_screen_container);
        if (top instanceof LVAFragment && ((LVAFragment) top).onBackPressed()) return;
        super.onBackPressed();
    }

    /**
     * One fixed id, so each post replaces the previous notification and cancel removes it.
     */
    private static final int AUDIO_NOTIFICATION_ID = 1001;

    // the audio player's ready and resume broadcasts post the now-playing notification, as the
    // player is when they arrive (a pause may have come between); once a stop has cleared the
    // audio, the notification goes
    private final BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pause broadcast with audio still loaded changes nothing here; pauseNotification is
            // what turns the notification swipeable.
            if (AudioPlayerImpl.getInstance().getAudio() == null) {
                removeNotification();
            } else if (!BroadcastAudioAction.ACTION_PAUSE.equals(intent.getAction())) {
                showAudioNotification(AudioPlayerImpl.getInstance().isPlaying());
            }
        }
    };

    private void registerAudioReceiver() {
        // PAUSE has an effect only once the audio is cleared, when it removes the notification
        // like any other action.
        IntentFilter filter = new IntentFilter(BroadcastAudioAction.ACTION_READY);
        filter.addAction(BroadcastAudioAction.ACTION_RESUME);
        filter.addAction(BroadcastAudioAction.ACTION_PAUSE);
        registerReceiver(audioReceiver, filter);
    }

    // the paused audio's notification can be swiped away
    public void pauseNotification() {
        // ongoing false is what lets the user dismiss it.
        showAudioNotification(false);
    }

    public void removeNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(AUDIO_NOTIFICATION_ID);
    }

    // the playing audio's title and artwork (when it has loaded), on its own quiet channel
    private void showAudioNotification(boolean ongoing) {
        AudioPlayer player = AudioPlayerImpl.getInstance();
        // With no audio, nothing is posted.
        if (player.getAudio() == null) return;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = getString(R.string.audio_notification_channel_id);
        // Channels exist only from API 26 on; creating an existing channel id again does not
        // duplicate it, so it is done on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.audio_notification_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // setOngoing(true) keeps a playing audio's notification from being swiped away.
        manager.notify(AUDIO_NOTIFICATION_ID, new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.launcher512)
                .setContentTitle(player.getAudio().getTitle())
                .setLargeIcon(player.getBitmapToShowInNotifition())
                .setOngoing(ongoing)
                .build());
    }
}
