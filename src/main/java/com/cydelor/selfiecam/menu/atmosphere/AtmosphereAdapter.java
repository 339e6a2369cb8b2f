package com.cydelor.selfiecam.menu.atmosphere;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.cydelor.selfiecam.R;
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
        selectedPosition = AtmosphereManager.getInstance().getCurrentIndex() + 1;
        setData(atmospheres);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        String path = items.get(position);
        ImageView icon = (ImageView) holder.getView(R.id.item_icon);
        TextView nameView = (TextView) holder.getView(R.id.item_name);
        if (path == null) {
            icon.setImageResource(R.drawable.menu_item_none);
            nameView.setText(R.string.menu_item_none);
        } else {
            Glide.with(context).load("file:///android_asset/" + path + "/icon.png")
                    .placeholder(R.drawable.menu_item_placeholder).into(icon);
            nameView.setText(path.substring(path.lastIndexOf('/') + 1));
        }
        boolean selected = position == selectedPosition;
        nameView.setSelected(selected);
        nameView.setTextColor(context.getResources().getColorStateList(R.color.selector_item_text_light));
        icon.setBackgroundResource(selected ? R.drawable.bg_item_selected_dark : 0);
        holder.getView(R.id.item_mark).setVisibility(View.GONE);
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
            itemSelectListener.onItemSelected(items.get(position), position - 1);
        }
    }
}
