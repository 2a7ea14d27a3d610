/*
 * A bottom sheet that takes the user through reporting a comment in three screens, each swapped
 * into one container: a single report option, then a list of reasons, then a confirmation with a
 * submit button. onCreateView finds the container and onViewCreated shows the first screen.
 * onClick is the listener for every text view on every screen and picks the next screen from the
 * clicked view's id. Submitting builds a report body from the ids stored in the arguments, sends
 * it through LVATabUtilities, shows a completion dialog and dismisses the sheet.
 */
package com.brideno.refactor.customView;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.VidApp.JSJClasses.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.body.ReportCommentBody;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.font.GettingFont;

public class ReportCommentBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set by newInstance together with item; the submit step reads the ids from the arguments
     * Bundle, not from these fields.
     */
    public CommentItem commentItem;
    private IItem item;
    /**
     * Container that every screen is inflated into. It is null until onCreateView runs, or if the
     * layout has no R.id.content, and each setup method then does nothing.
     */
    private ViewGroup viewGroup;

    /**
     * The comment and the item are kept in instance fields, and the ids that the report sends also
     * in the argument Bundle, so a sheet recreated by the system can still submit it.
     */
    public static ReportCommentBottomSheet newInstance(CommentItem commentItem, IItem item) {

        // These keys must match the ones read back in the submit branch of onClick.
        Bundle args = new Bundle();
        args.putString("SourceCommentId", commentItem.getSourceCommentId());
        args.putString("SourceItemId", item.getSourceId());
        ReportCommentBottomSheet fragment = new ReportCommentBottomSheet();
        fragment.commentItem = commentItem;
        fragment.item = item;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned root itself.
        View root = inflater.inflate(R.layout.fragment_content_report_comment, container, false);
        viewGroup = root.findViewById(R.id.content);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Safe to use viewGroup here because onCreateView has already run and assigned it.
        setupReportComment(viewGroup);
    }

    /**
     * First screen: a single "report comment" entry whose click leads to the reason list.
     */
    private void setupReportComment(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Clearing first keeps only one screen in the container, because each later screen
            // replaces the previous one the same way.
            viewGroup.removeAllViews();
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_report_comment_bottom, viewGroup, false);
            TextView report = view.findViewById(R.id.report_comment);
            report.setBackground(getUnderLineBackground());
            report.setTextColor(V2GetColorPropertiesApp.getColor("ErrorHEX"));
            report.setText(LVATabUtilities.getLocalizedString(R.string.report_comment));
            // The single-argument setTextSize takes sp, so this is 20sp.
            report.setTextSize(20);
            report.setOnClickListener(this);
            viewGroup.addView(view);
        }
    }

    /**
     * Last screen: a title, the confirm message built by onClick, and the submit button handled in
     * onClick.
     */
    private void setupSubmitComment(ViewGroup viewGroup, String confirmMessage) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_submit_commit, viewGroup, false);
            // setupText always applies the regular typeface, so the chained call must come after
            // it to make the title bold.
            setupText(R.id.title_report_comment, getString(R.string.title_submit_comment), null, view, 12, V2GetColorPropertiesApp.getColor("SecondaryItemHEX")).setTypeface(getTextTypeface("SFProText-Bold.otf"));
            setupText(R.id.confirm_comment, confirmMessage, null, view, 12, V2GetColorPropertiesApp.getColor("SecondaryItemHEX"));
            setupText(R.id.submit, getString(R.string.submit_comment), getUnderLineBackground(), view, 20, V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            viewGroup.addView(view);
        }
    }

    /**
     * Second screen: a title, a question and four reasons, each with an underline background and a
     * click that leads to the confirm screen.
     */
    private void setupCategoryReportComment(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_category_report_comment, viewGroup, false);
            setupText(R.id.title_report_comment, getString(R.string.title_report_comment), null, view, 12, V2GetColorPropertiesApp.getColor("SecondaryItemHEX")).setTypeface(getTextTypeface("SFProText-Bold.otf"));
            setupText(R.id.why_report_comment, getString(R.string.why_report_comment), null, view, 12, V2GetColorPropertiesApp.getColor("SecondaryItemHEX"));
            setupText(R.id.spam_report, getString(R.string.spam_comment), getUnderLineBackground(), view, 20, V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            setupText(R.id.offensive_comment, getString(R.string.offensive_comment), getUnderLineBackground(), view, 20, V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            setupText(R.id.false_information_comment, getString(R.string.false_information_comment), getUnderLineBackground(), view, 20, V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            setupText(R.id.other_comment, getString(R.string.other_report_comment), getUnderLineBackground(), view, 20, V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            viewGroup.addView(view);
        }
    }

    /**
     * Looks up id inside the given view and applies background (only when not null), colour,
     * localized text, size in sp and the regular typeface. It registers this sheet as the click
     * listener even for titles and messages, which onClick ignores because their ids match no
     * branch. It returns null when the id is absent, so callers that chain setTypeface rely on the
     * id being in the layout.
     */
    private TextView setupText(int id, String textContent, Drawable background, View view, int textSize, int color) {

        TextView textView = view.findViewById(id);
        if (textView != null) {
            if (background != null) {
                textView.setBackground(background);
            }

            textView.setTextColor(color);
            textView.setText(LVATabUtilities.getLocalizedString(textContent));
            textView.setTextSize(textSize);
            textView.setTypeface(getTextTypeface("SFProText-Regular.otf"));
            textView.setOnClickListener(this);
        }

        return textView;
    }

    /**
     * Any exception while loading the asset font is logged and Typeface.SANS_SERIF is returned
     * instead, so text still renders.
     */
    private Typeface getTextTypeface(String fontName) {
        try {
            return GettingFont.getTypefaceFromAsset(fontName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Typeface.SANS_SERIF;
    }

    /**
     * Picks the underline drawable that matches the current theme, according to
     * GetPropertiesApp.isDark.
     */
    private Drawable getUnderLineBackground() {
        if (GetPropertiesApp.isDark) {
            return getResources().getDrawable(R.drawable.bg_textview_bottomsheet_for_dark);
        } else {
            return getResources().getDrawable(R.drawable.bg_textview_bottomsheet);
        }
    }

    /**
     * Dispatches by view id. report_comment opens the reason list. Each of the three named reasons
     * puts its localized label into the confirm_submit_comment template, so tapping spam_report
     * produces that template filled with the spam label. other_comment uses a fixed message, and
     * submit sends the report.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_comment) {
            setupCategoryReportComment(viewGroup);
        } else if (v.getId() == R.id.spam_report) {
            setupSubmitComment(viewGroup, String.format(getString(R.string.confirm_submit_comment), LVATabUtilities.getLocalizedString(R.string.spam_comment)));
        } else if (v.getId() == R.id.offensive_comment) {
            setupSubmitComment(viewGroup, String.format(getString(R.string.confirm_submit_comment), LVATabUtilities.getLocalizedString(R.string.offensive_comment)));
        } else if (v.getId() == R.id.false_information_comment) {
            setupSubmitComment(viewGroup, String.format(getString(R.string.confirm_submit_comment), LVATabUtilities.getLocalizedString(R.string.false_information_comment)));
        } else if (v.getId() == R.id.other_comment) {
            // This message is used as is, without format arguments.
            setupSubmitComment(viewGroup, getString(R.string.confirm_other_submit_comment));
        } else if (v.getId() == R.id.submit) {
            ReportCommentBody reportCommentBody = new ReportCommentBody();
            // The data source is fixed; the ids come from the comment and item passed to
            // newInstance, kept in the arguments.
            reportCommentBody.dataSource = "VHX";
            // requireArguments throws if no arguments are set; newInstance always sets them, so
            // sheets created through it are covered.
            reportCommentBody.sourceCommentId = requireArguments().getString("SourceCommentId");
            reportCommentBody.sourceItemId = requireArguments().getString("SourceItemId");
            LVATabUtilities.reportComment(reportCommentBody);
            // The dialog is shown on LVATabUtilities.mainActivity rather than on this fragment, so
            // it can outlive the sheet that is dismissed next.
            ShowDialogMessage.showDialogConfirm(LVATabUtilities.mainActivity, LVATabUtilities.getLocalizedString(R.string.title_report_complete), LVATabUtilities.getLocalizedString(R.string.message_report_complete), getString(R.string.confirm_report_complete));

            dismiss();
        }
    }
}
