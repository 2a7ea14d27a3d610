/*
 * Mandatory-update prompt: it hides the dismiss text, shows the required-update label, and makes
 * Back close the hosting activity, so the user cannot return to the app without updating.
 */
package com.brideno.refactor.updateVersion;

import android.os.Bundle;
import android.view.View;

import com.VidApp.JSJClasses.R;

public class RequireUpdateVersionFragment extends BaseUpdateVersionAppFragment {

    public static RequireUpdateVersionFragment newInstance() {
        Bundle bundle = new Bundle();
        RequireUpdateVersionFragment fragment = new RequireUpdateVersionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Runs after super.setUpView, so it overrides the base styling and removes the only way to
        // dismiss.
        txNoUpdate.setVisibility(View.GONE);
        txUpdate.setText(getResources().getString(R.string.required_update_app));
    }

    @Override
    public boolean onBackPressed() {
        // With no attached activity it returns false, leaving Back to the default handling.
        if (getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
