/*
 * Hosts the Notification React component under a native toolbar with a back arrow. Creating the
 * view also resets the app's notification state. It clears the stored received notifications,
 * clears OneSignal's notifications and broadcasts action_refresh_status_notification so that
 * receivers can update the new-notification status.
 */
package com.brideno.react;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.onesignal.OneSignal;

public class NotificationFragment extends ReactFragment {

    @Override
    public String getMainComponentName() {
        return "Notification";
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupToolbar(view);

        //clear data when user click into list notification.
        // to clear counting and status new notification
        SharedPreferences.clearReceivedNotification(getContext());
        // Runs on each view creation, so the counts are reset every time the list is shown.
        OneSignal.clearOneSignalNotifications();
        if (LVATabUtilities.context != null) {
            LVATabUtilities.context.sendBroadcast(new Intent("action_refresh_status_notification"));
        }


    }

    private void setupToolbar(View view) {
        View toolbarLayout = view.findViewById(R.id.toolbar);
        // Without a toolbar in the layout, the method returns before any colour is set, including
        // the root view's background.
        if (toolbarLayout == null)
            return;
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        toolbarLayout.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        TextView toolbarTitle = toolbarLayout.findViewById(R.id.title_text);
        toolbarTitle.setTextColor(GetPropertiesApp.getNavBarHighlight());
        toolbarTitle.setTypeface(LVATabUtilities.getCustomFont1(), Typeface.BOLD);
        toolbarTitle.setText(LVATabUtilities.getLocalizedString(getString(R.string.notifications_title)));
        //back arrow
        ImageView backView = toolbarLayout.findViewById(R.id.im_expand);

        backView.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        // The back arrow uses the activity's back handling, and does nothing once the fragment is
        // detached.
        backView.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_notification;
    }
}
