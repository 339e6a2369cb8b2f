package com.cydelor.selfiecam.menu.sticker.view;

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
import com.cydelor.selfiecam.common.adapter.CommonViewHolder;
import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.menu.effect.MakeupManager;
import com.cydelor.selfiecam.resource.model.StickerResource;

import java.util.ArrayList;
import java.util.List;

/**
 * None, then the stickers of MakeupManager's list; the selected position is the manager's index.
 */
class StickerAdapter extends ItemSelectCallbacks<StickerResource> {
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean lightStyle = true;

    StickerAdapter(Context context) {
        super(context);
    }

    /**
     * None first, then the sticker list (read now if the camera has not loaded it), with the
     * manager's selected index.
     */
    void refresh() {
        MakeupManager manager = MakeupManager.getInstance();
        if (manager.needsLoad()) {
            manager.load(context, null);
        }
        List<StickerResource> stickers = new ArrayList<>();
        stickers.add(null);
        stickers.addAll(manager.getStickers());
        selectedPosition = manager.getSelectedIndex();
        setData(stickers);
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
        return new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        StickerResource sticker = items.get(position);
        ImageView icon = (ImageView) holder.getView(R.id.item_icon);
        TextView nameView = (TextView) holder.getView(R.id.item_name);
        if (sticker == null) {
            icon.setImageResource(R.drawable.menu_item_none);
            nameView.setText(R.string.menu_item_none);
        } else {
            Glide.with(context).load("file:///android_asset/" + sticker.getIconPath())
                    .placeholder(R.drawable.menu_item_placeholder).into(icon);
            nameView.setText(sticker.getName());
        }
        boolean selected = position == selectedPosition;
        nameView.setSelected(selected);
        nameView.setTextColor(context.getResources().getColorStateList(
                lightStyle ? R.color.selector_item_text_light : R.color.selector_item_text_dark));
        icon.setBackgroundResource(selected ? (lightStyle ? R.drawable.bg_item_selected_dark
                : R.drawable.bg_item_selected_light) : 0);
        holder.getView(R.id.item_mark).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new StickerItemClickListener(this, position));
    }

    final void onItemClicked(int position) {
        if (position == selectedPosition) {
            return;
        }
        int former = selectedPosition;
        selectedPosition = position;
        MakeupManager.getInstance().setSelectedIndex(position);
        notifyItemChanged(position);
        if (former != RecyclerView.NO_POSITION) {
            notifyItemChanged(former);
        }
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(items.get(position), position);
        }
    }
}
