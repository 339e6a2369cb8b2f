/*
 * A menu entry with an icon and a label, inflated from its item layout. Every constructor leads to
 * the three-argument one with style 0, which inflates the views and starts the item unselected.
 * The selected state shows only through the icon view's selected flag.
 */
package com.cydelor.selfiecam.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;

public class MainMenuItem extends FrameLayout {

    private LinearLayout contentLayout;
    private ImageView iconView;
    private TextView nameView;
    /**
     * Last state passed to setItemSelected; the icon is touched only when this changes.
     */
    private boolean selected;
    private Context context;

    public MainMenuItem(@NonNull Context context) {
        this(context, null);
    }

    public MainMenuItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainMenuItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this item and returns this item,
        // so the lookups search the inflated children.
        View view = inflate(context, R.layout.item_main_menu, this);
        contentLayout = view.findViewById(R.id.ll_main_menu_icon);
        iconView = view.findViewById(R.id.iv_main_menu_icon);
        nameView = view.findViewById(R.id.tv_main_menu_name);
        setIconSelected(false);
    }

    public void setImageResource(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(@StringRes int resId) {
        nameView.setText(resId);
    }

    public void setItemSelected(boolean selected) {
        setItemSelected(selected, true);
    }

    /**
     * Only a change of state updates the icon. Selecting a selected item, or deselecting an
     * unselected one, just stores the flag again.
     */
    public void setItemSelected(boolean selected, boolean switchToDefaultIcon) {
        Logger.debug("MainMenuItem", "selected " + selected + " mIsSelected " + this.selected);
        if (this.selected && !selected) {
            iconView.setSelected(false);
        } else if (!this.selected && selected) {
            setIconSelected(true);
        }
        this.selected = selected;
    }

    private void setIconSelected(boolean selected) {
        iconView.setSelected(selected);
    }
}
