/*
 * Shows filter thumbnails in a horizontal list and highlights one position, drawing that filter's
 * strength as a percentage. A click does not change the selection here. onItemClicked only reports
 * the item, and the receiver (FilterMenu.selectFilter) calls setSelectedPosition back.
 */
package com.cydelor.selfiecam.menu.filter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.common.adapter.CommonViewHolder;
import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;
import com.cydelor.selfiecam.widget.FilterStyleItemLayout;

/**
 * Filter thumbnails; the selected one shows its strength.
 */
class FilterAdapter extends ItemSelectCallbacks<FilterWrapper> {
    /**
     * Index into items. NO_POSITION means no row is drawn as activated.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean lightStyle = true;

    FilterAdapter(Context context) {
        super(context);
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    void setLightStyle(boolean lightStyle) {
        this.lightStyle = lightStyle;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FilterStyleItemLayout item = new FilterStyleItemLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommonViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        FilterWrapper filter = items.get(position);
        FilterStyleItemLayout item = (FilterStyleItemLayout) holder.itemView;
        // Views are recycled, so the previous row's state is cleared before this row is bound.
        item.reset();
        item.setIcon("file:///android_asset/" + filter.getIconPath());
        boolean selected = position == selectedPosition;
        // The activation color is one of two translucent ARGB values, chosen by lightStyle.
        item.setActivated(selected, lightStyle ? 0xccff4a7d : 0xcc000000, false);
        if (selected) {
            // Strength 0..1 becomes a percentage, e.g. 0.75 gives 75.
            item.setProgress(Math.round(filter.getStrength() * 100));
        }
        // A new listener per bind captures this row's current position.
        holder.itemView.setOnClickListener(new FilterItemClickListener(this, position));
    }

    final void onItemClicked(int position) {
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(items.get(position), position);
        }
    }
}
