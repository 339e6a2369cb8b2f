/*
 * Lists the atmospheres after a leading null entry for none, and keeps one selected position equal
 * to the manager's current index plus one. Each bound row gets a click listener that calls
 * onItemClicked, which moves the highlight and reports the pick.
 */
package com.cydelor.selfiecam.menu.atmosphere;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cydelor.selfiecam.common.adapter.CommonViewHolder;
import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * None, then the atmosphere folders. Position p &gt; 0 is atmosphere p - 1 of the manager's list.
 */
class AtmosphereAdapter extends ItemSelectCallbacks<String> {
    private int selectedPosition;

    AtmosphereAdapter(Context context) {
        super(context);
    }

    void refresh() {
        List<String> atmospheres = new ArrayList<>();
        atmospheres.add(null);
        atmospheres.addAll(AtmosphereManager.getInstance().getAtmospheres(context));
        // Index -1 (none) maps to position 0; index 2 maps to position 3.
        selectedPosition = AtmosphereManager.getInstance().getCurrentIndex() + 1;
        setData(atmospheres);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        String path = items.get(position);
        // For path p, the icon is p/icon.png in assets and the label is the text after p's last
        // slash; none gets neither.
        bindEffectItem(holder, path == null ? null : "file:///android_asset/" + path + "/icon.png",
                path == null ? null : path.substring(path.lastIndexOf('/') + 1), position == selectedPosition, true);
        holder.itemView.setOnClickListener(new AtmosphereItemClickListener(this, position));
    }

    final void onItemClicked(int position) {
        if (position == selectedPosition) {
            return;
        }
        int former = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(former);
        notifyItemChanged(position);
        if (itemSelectListener != null) {
            // position - 1 turns the adapter position back into a manager index, so none reports
            // null with -1.
            itemSelectListener.onItemSelected(items.get(position), position - 1);
        }
    }
}
