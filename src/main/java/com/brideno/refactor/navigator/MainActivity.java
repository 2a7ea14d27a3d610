package com.brideno.refactor.navigator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.VidApp.JSJClasses.R;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;
import com.brideno.refactor.usecase.request.GettingVideoDataUseCase;

/**
 * The launcher: sets the app's static state, reads the app properties, shows the full-screen
 * container that the screens are put in and loads the content from the API.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LVATabUtilities.mainActivity = this;
        LVATabUtilities.context = getApplicationContext();
        GetPropertiesApp.load(this);
        IntegrationVidApp.load();
        LVATabUtilities.appId = LVATabUtilities.getAppProperty("AppId", "");
        setContentView(R.layout.activity_main);
        loadContent();
    }

    // tabs first: the video parse fills the today tab
    private void loadContent() {
        new GettingTabDataUseCase() {
            @Override
            protected String getUrl() {
                return IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/tabs";
            }
        }.execute(this, tabData -> {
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
            });
        });
    }
}
