/*
 * Hosts the Search React component for a filter template, with a native toolbar on top. The
 * factories store the template id, the tab id and the show-filter flag as arguments.
 * getInitialProperties copies the template id and the flag onto the standard properties.
 * setupToolbar uses the template id of the tab to choose between the tab's own toolbar and a back
 * arrow with a search title.
 */
package com.brideno.react;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.SetUpToolbar;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class FilterTab extends ReactFragment implements View.OnClickListener {
    public static final String FILTER_TEMPLATE = "FilterTemplate";
    private static final String SHOW_FILTER = "show_filter";

    private ToolBarPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_filter;
    }

    public static FilterTab newInstance(String templateId, String tabId, boolean showFilter) {
        Bundle args = new Bundle();
        FilterTab fragment = new FilterTab();
        args.putString(FILTER_TEMPLATE, templateId);
        args.putBoolean(SHOW_FILTER, showFilter);
        args.putString("TabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a FilterFragmentInsideNestedScrollView with the same three argument keys as
     * newInstance.
     */
    public static FilterFragmentInsideNestedScrollView newInstanceInsideNestedScrollView(String templateId,
                                                                                        String tabId,
                                                                                        boolean showFilter) {
        Bundle args = new Bundle();
        args.putString(FILTER_TEMPLATE, templateId);
        args.putString("TabId", tabId);
        args.putBoolean(SHOW_FILTER, showFilter);
        FilterFragmentInsideNestedScrollView fragment = new FilterFragmentInsideNestedScrollView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle root = getStandardProperties();
        if (getArguments() != null) {
            // The show_filter argument reaches React as ShowFilter; a missing boolean reads as
            // false.
            root.putString(FILTER_TEMPLATE, getArguments().getString(FILTER_TEMPLATE));
            root.putBoolean("ShowFilter", getArguments().getBoolean(SHOW_FILTER));
        }
        return root;
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }

    private void setupToolbar(Toolbar toolbar) {
        // findViewById also matches the view it is called on, so when the given toolbar has this
        // id itself, the colour is applied to it.
        View toolbarLayout = toolbar.findViewById(R.id.toolbar);
        toolbarLayout.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        TextView titleTextView = toolbar.findViewById(R.id.title_text);
        String filterTitle = LVATabUtilities.getLocalizedString(getString(R.string.search));
        String tabId = getTabId();
        Tab tabData = LVATabUtilities.vidAppTabs.get(tabId);
        // Only tabs with template id 18 or 41 get the full presenter toolbar. Any other tab, or a
        // tab id missing from the map, gets a back arrow and a localized search title instead.
        if (tabData != null && (tabData.getTemplateId().equals("18") || tabData.getTemplateId().equals("41"))) {
            presenter = new ToolBarPresenter(toolbar, tabData, getToolbarData());
            presenter.setupToolbarView();
        } else {
            setupBackAction(toolbar);
            SetUpToolbar.setupTitleToolbar(titleTextView, filterTitle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(presenter != null) {
            presenter.dispose();
        }
        // The soft keyboard is hidden as the view is torn down, after the presenter is disposed.
        LVATabUtilities.hideKeyboard();
    }

    private void setupBackAction(View anchor) {
        //back arrow
        ImageView backView = anchor.findViewById(R.id.im_expand);
        backView.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View view) {
        // A tap on the back arrow closes this screen through the activity; a tap on menu_button
        // opens the main drawer when the main activity is set.
        switch (view.getId()) {
            case R.id.im_expand:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.menu_button:
                if (LVATabUtilities.mainActivity != null) {
                    LVATabUtilities.mainActivity.openDrawerLayout();
                }
                break;
        }
    }
}
