/*
 * Shows the five makeup categories as rows built by refresh from two parallel resource tables.
 * Each row gets an icon, a name coloured for the current style and a mark when the checker reports
 * that the category has a makeup applied. Taps go through CategoryClickListener back to
 * onCategoryClicked, which passes them on only while items are enabled. Each setter redraws all
 * rows.
 */
package com.cydelor.selfiecam.menu.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.adapter.CommonViewHolder;
import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.menu.MenuModeChecker;
import com.cydelor.selfiecam.menu.category.CategoryItem;
import com.cydelor.selfiecam.menu.makeup.MakeupNameMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Makeup categories. A category with a makeup applied is marked (modeChecker); while the items are
 * disabled (a sticker brings its own makeup) taps are ignored.
 */
public class CategoryAdapter extends ItemSelectCallbacks<CategoryItem> {
    /**
     * ICONS and NAMES are parallel: refresh loops over ICONS' length and indexes NAMES with the
     * same i, so both arrays must keep the same order and length.
     */
    private static final int[] ICONS = {
            R.drawable.makeup_category_lipstick,
            R.drawable.makeup_category_blush,
            R.drawable.makeup_category_eyebrow,
            R.drawable.makeup_category_eyeshadow,
            R.drawable.makeup_category_facetrim,
    };
    private static final int[] NAMES = {
            R.string.makeup_category_lipstick,
            R.string.makeup_category_blush,
            R.string.makeup_category_eyebrow,
            R.string.makeup_category_eyeshadow,
            R.string.makeup_category_facetrim,
    };

    /**
     * While this is null, no category shows the applied mark.
     */
    private MenuModeChecker modeChecker;
    private boolean lightStyle;
    private boolean itemsEnabled = true;

    public CategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Lists the categories, keyed by their index in the makeup params.
     */
    public void refresh() {
        List<CategoryItem> categories = new ArrayList<>();
        for (int i = 0; i < ICONS.length; i++) {
            // Index and type are both i (0 to 4). The folder is the mapper's name for that type.
            categories.add(new CategoryItem(i, i, ICONS[i], NAMES[i], MakeupNameMapper.getTypeName(i)));
        }
        setData(categories);
    }

    public void setLightStyle(boolean lightStyle) {
        this.lightStyle = lightStyle;
        notifyDataSetChanged();
    }

    public void setModeChecker(MenuModeChecker checker) {
        this.modeChecker = checker;
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean enabled) {
        this.itemsEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        final CategoryItem item = items.get(position);
        ((ImageView) holder.getView(R.id.item_icon)).setImageResource(item.iconRes);
        TextView nameView = (TextView) holder.getView(R.id.item_name);
        nameView.setText(item.nameRes);
        nameView.setTextColor(context.getResources().getColorStateList(
                lightStyle ? R.color.selector_item_text_light : R.color.selector_item_text_dark));
        // The checker is asked with the category's index, its key in the makeup params.
        boolean applied = modeChecker != null && modeChecker.checkMode(item.index);
        holder.getView(R.id.item_mark).setVisibility(applied ? View.VISIBLE : View.GONE);
        // Disabled rows are dimmed to 0.4 alpha but still get a click listener; onCategoryClicked
        // is what drops their taps.
        holder.itemView.setAlpha(itemsEnabled ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new CategoryClickListener(this, item));
    }

    final void onCategoryClicked(CategoryItem item) {
        // The selection is reported with the item's type as the second argument; nothing is sent
        // when there is no listener.
        if (itemsEnabled && itemSelectListener != null) {
            itemSelectListener.onItemSelected(item, item.type);
        }
    }
}
