/*
 * Inflates item_header_up_next, whose root view is itself the title TextView, so root and
 * titleText are the same object. inflate always inflates the view detached and then adds it to the
 * parent itself when asked.
 */
package com.brideno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.VidApp.JSJClasses.R;

/**
 * Binding of layout item_header_up_next, as the data-binding compiler writes it: the root, which
 * is the view of id title_text.
 */
public final class ItemHeaderUpNextBinding implements ViewBinding {
    @NonNull
    private final TextView root;
    @NonNull
    public final TextView titleText;

    private ItemHeaderUpNextBinding(@NonNull TextView root) {
        this.root = root;
        titleText = root;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static ItemHeaderUpNextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.item_header_up_next, parent, false);
        if (attachToParent) parent.addView(root);
        // The cast throws ClassCastException if the layout's root is not a TextView.
        return new ItemHeaderUpNextBinding((TextView) root);
    }
}
