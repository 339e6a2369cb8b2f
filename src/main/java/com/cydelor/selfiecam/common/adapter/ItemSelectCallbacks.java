package com.cydelor.selfiecam.common.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the menus' item lists: holds the items and the listener told of a selection.
 *
 * @param <T> item type
 */
public abstract class ItemSelectCallbacks<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context context;

    /**
     * The items shown, or null before setData.
     */
    public List<T> items;

    protected ItemSelectListener itemSelectListener;

    public ItemSelectCallbacks(Context context) {
        this.context = context;
    }

    /**
     * Shows the given items.
     */
    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Told of the item chosen and of its type.
     */
    public interface ItemSelectListener {
        void onItemSelected(Object item, int type);
    }
}
