/*
 * Builds the shared update-prompt screen: onCreateView inflates the layout, caches its views, then
 * calls setUpView for colours, fonts and the button background, and setClickListener for taps, in
 * that order. Subclasses override setUpView to set the button label and whether the dismiss text
 * shows, so they can rely on the views already being found. getMainView and getRootView pass the
 * background layout and the inflated root to ShowBlurBackgroundViewBehind. A tap on the update
 * text calls openAppInGooglePlay, and a tap on the dismiss text calls FullScreenNavigator.back.
 */
package com.brideno.refactor.updateVersion;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseUpdateVersionAppFragment extends ShowBlurBackgroundViewBehind implements View.OnClickListener {
    private View parentView;
    private ConstraintLayout constraintParent, constraintBackground;
    private CardView cardViewContent;
    private TextView txTitle, txDescription;
    /**
     * Protected so subclasses can change the label and visibility of these two views inside their
     * setUpView override.
     */
    protected TextView txUpdate, txNoUpdate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because a fragment's view is attached to the container by the
        // fragment manager, not by the inflater.
        parentView = inflater.inflate(R.layout.fragment_update_version_app, container, false);
        constraintParent = parentView.findViewById(R.id.constraint_parent);
        constraintBackground = parentView.findViewById(R.id.constraint_background);
        cardViewContent = parentView.findViewById(R.id.cardView_content);
        txTitle = parentView.findViewById(R.id.text_title);
        txDescription = parentView.findViewById(R.id.text_description);
        txUpdate = parentView.findViewById(R.id.text_update);
        txNoUpdate = parentView.findViewById(R.id.text_no_update);
        // Must run after every findViewById above, otherwise the fields are still null and the
        // first setter throws a NullPointerException.
        setUpView();
        setClickListener();
        return parentView;
    }

    protected void setUpView() {
        // Only the page background, card and title colours depend on the theme flag; the
        // description and dismiss text use light_grey in both branches.
        if (GetPropertiesApp.isDark) {
            constraintParent.setBackgroundColor(Color.BLACK);
            cardViewContent.setCardBackgroundColor(Color.BLACK);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.WHITE);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        } else {
            constraintParent.setBackgroundColor(Color.WHITE);
            cardViewContent.setCardBackgroundColor(Color.WHITE);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.BLACK);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        }
        cardViewContent.setCardElevation(LVATabUtilities.dpToPx(24));
        cardViewContent.setRadius(LVATabUtilities.dpToPx(10));
        // Compat padding makes CardView reserve room for the 24dp elevation shadow, so it is not
        // clipped at the card edges.
        cardViewContent.setUseCompatPadding(true);
        txNoUpdate.setTypeface(LVATabUtilities.getDefaultFont());
        // ORing keeps the paint flags already set and only adds underlining.
        txNoUpdate.setPaintFlags(txNoUpdate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txDescription.setTypeface(LVATabUtilities.getDefaultFont());
        txTitle.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);
        //update btn
        txUpdate.setTextColor(Color.WHITE);
        txUpdate.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);
        // Each call builds a new drawable, so the button never shares a background instance with
        // another view.
        txUpdate.setBackground(getGradientButtonBackground());
    }

    private void setClickListener() {
        txUpdate.setOnClickListener(this);
        txNoUpdate.setOnClickListener(this);
    }

    @Override
    protected View getMainView() {
        return constraintBackground;
    }

    @Override
    protected View getRootView() {
        return parentView;
    }

    /**
     * Rounded rectangle filled with the app highlight colour; its 10dp corner radius matches the
     * card radius set in setUpView.
     */
    public GradientDrawable getGradientButtonBackground() {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(LVATabUtilities.dpToPx(10));
        drawable.setColor(GetPropertiesApp.getHighlightHEX());
        return drawable;
    }

    @Override
    public void onClick(View v) {
        // Only the two views given this listener are handled; any other view id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.text_update:
                LVATabUtilities.openAppInGooglePlay();
                break;
            case R.id.text_no_update:
                FullScreenNavigator.back();
                break;
        }
    }
}
