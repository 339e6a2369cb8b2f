/*
 * Lists the makeups of one category, loaded by setCategory from that category's asset config. It
 * keeps a single selected position. Binding draws each item through bindEffectItem and gives it a
 * MakeupItemClickListener, which calls selectItem. selectItem moves the highlight, redraws only
 * the old and new rows, and reports the category with the picked makeup, which may be null, to the
 * change callback. setSelectedPath lets the owner set the highlight from a stored path without
 * firing the callback.
 */
package com.cydelor.selfiecam.menu.category.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.common.adapter.CommonViewHolder;
import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.menu.makeup.MakeupNameMapper;
import com.cydelor.selfiecam.resource.AssetJson;
import com.cydelor.selfiecam.resource.bean.Makeup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Makeups of one category, listed in its asset folder's config.json (makeup/&lt;category name&gt;).
 * The first item is none (null). A tap selects the item and hands it to the callback.
 */
public class MakeupItemAdapter extends ItemSelectCallbacks<Makeup> {
    private MakeupChangeCallback changeCallback;
    private boolean lightStyle;
    /**
     * Stays -1 until setCategory runs; it is the category number passed to the change callback.
     */
    private int category = -1;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public MakeupItemAdapter(Context context) {
        super(context);
    }

    public void setLightStyle(boolean lightStyle) {
        this.lightStyle = lightStyle;
        notifyDataSetChanged();
    }

    public void setCategory(int category) {
        this.category = category;
        List<Makeup> makeups = new ArrayList<>();
        // The null entry at position 0 stands for no makeup.
        makeups.add(null);
        String folder = "makeup/" + MakeupNameMapper.getTypeName(category);
        JSONObject config = AssetJson.readObject(context, folder + "/config.json");
        JSONArray list = config == null ? null : config.optJSONArray("list");
        // A missing config or "list" array leaves only the null entry.
        for (int i = 0; list != null && i < list.length(); i++) {
            makeups.add(new Makeup(context, list.optString(i)));
        }
        // Old positions point into the previous list, so the selection is cleared before the new
        // data is set.
        selectedPosition = RecyclerView.NO_POSITION;
        setData(makeups);
    }

    /**
     * Selects the item with the given path; an empty path selects none.
     */
    public void setSelectedPath(String path) {
        selectedPosition = RecyclerView.NO_POSITION;
        for (int i = 0; items != null && i < items.size(); i++) {
            Makeup makeup = items.get(i);
            String itemPath = makeup == null ? "" : makeup.getPath();
            // A null item and a null path both compare as "". A null or empty path therefore
            // selects position 0, while a path found nowhere leaves NO_POSITION.
            if (TextUtils.equals(itemPath, path == null ? "" : path)) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setMakeupChangeCallback(MakeupChangeCallback callback) {
        this.changeCallback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        Makeup makeup = items.get(position);
        // The none entry is drawn with a null icon and a null name.
        bindEffectItem(holder, makeup == null ? null : "file:///android_asset/" + makeup.getIconPath(), makeup == null ? null : makeup.getName(),
                position == selectedPosition, lightStyle);
        holder.itemView.setOnClickListener(new MakeupItemClickListener(this, position));
    }

    /**
     * Tapping the selected item again changes nothing.
     */
    final void selectItem(int position) {
        // Because of this early return, a repeated tap on the selected item does not fire the
        // change callback.
        if (position == selectedPosition) {
            return;
        }
        int former = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        // Before any selection, there is no former row to redraw.
        if (former != RecyclerView.NO_POSITION) {
            notifyItemChanged(former);
        }
        if (changeCallback != null) {
            // Position 0 sends null as the makeup.
            changeCallback.onMakeupChanged(category, items.get(position));
        }
    }

    public interface MakeupChangeCallback {
        void onMakeupChanged(int makeupIndex, Makeup makeup);
    }
}
