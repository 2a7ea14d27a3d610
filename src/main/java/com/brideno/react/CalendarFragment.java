/*
 * Hosts the CalendarView React component inside a tab with a native toolbar, whose list icon
 * toggles scheduledViewVisible. getInitialProperties turns that flag and the app, customer and
 * dark-mode settings into a Bundle. refreshCalender and updateEventForCalendar push such a bundle
 * to the running React root view, so the component re-renders without the fragment being
 * recreated.
 */
package com.brideno.react;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.ToolBarPresenter;

/**
 * Calendar fragment the container of tab type Calendar
 * Fragment for tab vidAppCalendar
 */
public class CalendarFragment extends ReactFragment implements View.OnClickListener {

    private ToolBarPresenter toolBarPresenter;
    private ImageView calendarList;
    /**
     * Starts false. onClick toggles it, and it reaches React as the scheduledViewVisible property.
     */
    private boolean scheduledViewVisible = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_calendar;
    }

    public static CalendarFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        CalendarFragment calendarFragment = new CalendarFragment();
        calendarFragment.setArguments(args);
        return calendarFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    private void setupToolbar(Toolbar toolbar) {

        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        String tabId = getTabId();
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        // When the tab id is not in the tab map, a new Tab with an empty name and main-tab flag is
        // used instead, so the presenter always receives a Tab.
        if (tab == null) {
            tab = new Tab();
            tab.setName("");
            tab.setIsMainTab("");
        }
        // The presenter is kept in a field so that onDestroyView can dispose of it.
        toolBarPresenter = new ToolBarPresenter(toolbar, tab, getToolbarData());
        toolBarPresenter.setupToolbarView();

        setupListModeCalendar(toolbar);
    }

    private void setupListModeCalendar(Toolbar toolbar) {
        calendarList = toolbar.findViewById(R.id.schedule_list);
        calendarList.setVisibility(View.VISIBLE);
        calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        calendarList.setOnClickListener(this);
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties CalendarFragment");
        Bundle args = new Bundle();
        args.putBoolean("scheduledViewVisible", scheduledViewVisible);
        args.putString("ReactView", getMainComponentName());
        args.putString("AppId", LVATabUtilities.appId);
        args.putString("CustomerId", Utilities.getExternalCustomerID());
        args.putBoolean("DarkMode", GetPropertiesApp.isDark);
        return args;
    }

    /**
     * React sees updateEvents change to true and then straight back to false, so the flag works as
     * a one-time signal instead of staying set in the properties.
     */
    public void updateEventForCalendar() {
        Bundle properties = getInitialProperties();
        properties.putBoolean("updateEvents", true);
        // When reactRootView is null, both pushes are skipped and nothing is sent.
        if (reactRootView != null) {
            reactRootView.setAppProperties(properties);
        }

        Bundle clearedProperties = getInitialProperties();
        clearedProperties.putBoolean("updateEvents", false);
        if (reactRootView != null) {
            reactRootView.setAppProperties(clearedProperties);
        }
    }

    @Override
    public String getMainComponentName() {
        return "CalendarView";
    }

    public void setScheduledViewVisible(boolean scheduledViewVisible) {
        this.scheduledViewVisible = scheduledViewVisible;
    }

    public boolean isScheduledViewVisible(){
        return this.scheduledViewVisible;
    }

    public void refreshCalender(){
        Bundle properties = getInitialProperties();
        if (reactRootView != null) {
            reactRootView.setAppProperties(properties);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.schedule_list) {
            // Each tap flips the flag, swaps the icon between the plain and the highlighted list
            // drawable, reapplies the highlight tint and resends the properties so React switches
            // view.
            if (isScheduledViewVisible()) {
                calendarList.setImageResource(R.drawable.ic_list);
                calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                setScheduledViewVisible(false);
                refreshCalender();
            } else {
                calendarList.setImageResource(R.drawable.ic_list_hightlight);
                calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                setScheduledViewVisible(true);
                refreshCalender();
            }

        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is disposed before super.onDestroyView and then set to null, so a later
        // onDestroyView does not dispose it twice.
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }
        super.onDestroyView();
    }
}
