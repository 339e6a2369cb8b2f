/*
 * Builds a vertical, horizontally centered, clickable entry from a 32 dp icon stacked over a 12 sp
 * label. Callers then set the icon, the text and the label color by resource id.
 */
package com.cydelor.selfiecam.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * A bottom menu entry: an icon over its name.
 */
public class MenuItem extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);
        // 32 dp is converted to pixels with the display density, so at density 2 the icon box is
        // 64 by 64 px.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        // The icon mirrors the entry's pressed and selected state, so a state-list drawable on it
        // follows touches anywhere on the entry.
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(@StringRes int strRes) {
        textView.setText(strRes);
    }

    public void setImageDrawable(@DrawableRes int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    public void setTextColor(@ColorRes int colorRes) {
        // The resource is resolved once to a plain color value, which the label keeps until the
        // next call.
        textView.setTextColor(getResources().getColor(colorRes));
    }
}
