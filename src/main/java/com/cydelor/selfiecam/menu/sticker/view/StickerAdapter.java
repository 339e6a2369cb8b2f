/*
 * Lists the stickers for selection, with a null entry at position 0 standing for none. refresh
 * rebuilds the list from MakeupManager and takes the manager's selected index as the adapter
 * position, so that index counts none as 0. A click stores the new position back in the manager
 * before telling the listener.
 */
package com.cydelor.selfiecam.menu.sticker.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
        // The null entry is drawn with no icon or name and stands for no sticker.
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

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        StickerResource sticker = items.get(position);
        bindEffectItem(holder, sticker == null ? null : "file:///android_asset/" + sticker.getIconPath(), sticker == null ? null : sticker.getName(),
                position == selectedPosition, lightStyle);
        holder.itemView.setOnClickListener(new StickerItemClickListener(this, position));
    }

    final void onItemClicked(int position) {
        // A tap on the already selected row does nothing, so the listener hears no repeat.
        if (position == selectedPosition) {
            return;
        }
        int former = selectedPosition;
        selectedPosition = position;
        // The manager keeps the adapter position, including the none entry at 0.
        MakeupManager.getInstance().setSelectedIndex(position);
        // Only the two changed rows are rebound, not the whole list.
        notifyItemChanged(position);
        // NO_POSITION (-1) is no row, so it is not rebound.
        if (former != RecyclerView.NO_POSITION) {
            notifyItemChanged(former);
        }
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(items.get(position), position);
        }
    }
}
