/*
 * Inflates item_v2_up_next and looks up the menu icon, thumbnail, title and subtitle by id once,
 * so callers read these fields instead of calling findViewById again. The root and every field are
 * set in the private constructor, which only inflate calls.
 */
package com.brideno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.VidApp.JSJClasses.R;

/**
 * Binding of layout item_v2_up_next, as the data-binding compiler writes it: the root and a field
 * for each view id.
 */
public final class ItemV2UpNextBinding implements ViewBinding {
    @NonNull
    private final View root;
    @NonNull
    public final ImageView ivMenu;
    @NonNull
    public final ImageView ivThumb;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvTitle;

    private ItemV2UpNextBinding(@NonNull View root) {
        this.root = root;
        // Each lookup depends on the id existing in item_v2_up_next; a missing id leaves its field
        // null.
        ivMenu = root.findViewById(R.id.ivMenu);
        ivThumb = root.findViewById(R.id.ivThumb);
        tvSubtitle = root.findViewById(R.id.tvSubtitle);
        tvTitle = root.findViewById(R.id.tvTitle);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemV2UpNextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added to parent only when attachToParent is true, in
        // which case parent must not be null.
        View root = inflater.inflate(R.layout.item_v2_up_next, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemV2UpNextBinding(root);
    }
}
