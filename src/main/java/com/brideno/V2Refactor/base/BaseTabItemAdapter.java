/*
 * Binds a list of items to RecyclerView rows whose views come from view-binding classes. setItems
 * replaces the list and redraws every row, and for each position onBindViewHolder hands that item
 * to the holder's onBind, which subclasses fill in. Subclasses create their holders in
 * onCreateViewHolder, using getDataBinding to inflate the binding for a layout id. Each holder
 * sends taps on its row, and on any menu view passed to setupOptionMoreImage, to its own onClick.
 */
package com.brideno.V2Refactor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.VidApp.JSJClasses.R;
import com.brideno.core.databinding.ItemHeaderUpNextBinding;
import com.brideno.core.databinding.ItemV2UpNextBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of tab items whose rows are bound layouts; each row binds the item at its position.
 */
public abstract class BaseTabItemAdapter<T> extends RecyclerView.Adapter<BaseTabItemAdapter.BaseTabItemDataBindingViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show only after
     * another setItems or notify call.
     */
    protected List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        this.items = items;
        // Redraws all rows, because the old and new lists are never compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseTabItemDataBindingViewHolder holder, int position) {
        // The holder is a raw type here, which is why the call is unchecked; the item at the bound
        // position goes to the subclass's onBind.
        holder.onBind(items.get(position));
    }

    // the binding of that row layout, inflated for the list; as the data-binding compiler's
    // mapper, null for a layout without one
    protected ViewBinding getDataBinding(int layoutId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each known layout id maps to its generated binding class; the row is not attached to the
        // parent, because RecyclerView attaches rows itself.
        if (layoutId == R.layout.item_v2_up_next) return ItemV2UpNextBinding.inflate(inflater, parent, false);
        if (layoutId == R.layout.item_header_up_next) return ItemHeaderUpNextBinding.inflate(inflater, parent, false);
        return null;
    }

    /**
     * A row of a bound layout; taps on the row go to onClick.
     */
    public abstract static class BaseTabItemDataBindingViewHolder<T, B extends ViewBinding> extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final B dataBinding;

        public BaseTabItemDataBindingViewHolder(@NonNull B dataBinding) {
            super(dataBinding.getRoot());
            this.dataBinding = dataBinding;
            // The holder listens for taps on the whole row, so a subclass must implement onClick
            // to handle them.
            itemView.setOnClickListener(this);
        }

        /**
         * Empty by default, so a subclass that does not override it shows the layout as inflated.
         */
        protected void onBind(T item) {
        }

        // the row's menu view: its taps go to onClick too
        protected void setupOptionMoreImage(View view) {
            view.setOnClickListener(this);
        }
    }
}
