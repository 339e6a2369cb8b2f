package com.cydelor.selfiecam.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.selfiecam.R;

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

    /**
     * An item_menu_effect row, unless the list makes its own.
     */
    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_effect, parent, false));
    }

    /**
     * Fills an item_menu_effect row: none for a null icon url, else the icon and the name; the
     * selected one gets the background of the style.
     */
    protected final void bindEffectItem(CommonViewHolder holder, String iconUrl, String name, boolean selected,
                                        boolean lightStyle) {
        ImageView icon = (ImageView) holder.getView(R.id.item_icon);
        TextView nameView = (TextView) holder.getView(R.id.item_name);
        if (iconUrl == null) {
            icon.setImageResource(R.drawable.menu_item_none);
            nameView.setText(R.string.menu_item_none);
        } else {
            Glide.with(context).load(iconUrl).placeholder(R.drawable.menu_item_placeholder).into(icon);
            nameView.setText(name);
        }
        nameView.setSelected(selected);
        nameView.setTextColor(context.getResources().getColorStateList(
                lightStyle ? R.color.selector_item_text_light : R.color.selector_item_text_dark));
        icon.setBackgroundResource(selected ? (lightStyle ? R.drawable.bg_item_selected_dark
                : R.drawable.bg_item_selected_light) : 0);
        holder.getView(R.id.item_mark).setVisibility(View.GONE);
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
