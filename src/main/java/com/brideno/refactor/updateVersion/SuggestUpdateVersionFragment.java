/*
 * Optional-update prompt: it keeps the dismiss text visible, so FullScreenNavigator.back can close
 * it, and shows the suggested-update label on the button.
 */
package com.brideno.refactor.updateVersion;

import android.os.Bundle;
import android.view.View;

import com.VidApp.JSJClasses.R;

public class SuggestUpdateVersionFragment extends BaseUpdateVersionAppFragment {
    public static SuggestUpdateVersionFragment newInstance() {
        Bundle bundle = new Bundle();
        SuggestUpdateVersionFragment fragment = new SuggestUpdateVersionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Set explicitly rather than relying on the layout's default visibility.
        txNoUpdate.setVisibility(View.VISIBLE);
        txUpdate.setText(getResources().getString(R.string.suggested_update_app));
    }
}
