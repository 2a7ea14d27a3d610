/*
 * Generic RecyclerView holder. bind does nothing here, so a subclass that does not override it
 * leaves its layout unfilled.
 */
package com.brideno.core.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item; subclasses fill it in bind.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void bind(T item, int position) {
    }
}
