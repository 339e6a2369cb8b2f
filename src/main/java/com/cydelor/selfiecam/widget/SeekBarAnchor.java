package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * The anchor view of SeekBarLayout
 */
public class SeekBarAnchor extends ImageView {

    public SeekBarAnchor(Context context) {
        super(context);
    }

    public SeekBarAnchor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarAnchor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int menuMode;

    /**
     * Setting the mode changes nothing right away. It is only read on the next setVisibility call,
     * so set it before changing visibility.
     */
    public void setMenuMode(int mode) {
        // the menu mode is used to decide the visibility
        menuMode = mode;
    }

    /**
     * Every visibility change goes through here, so in mode 10 a request for VISIBLE still leaves
     * the anchor INVISIBLE.
     */
    @Override
    public void setVisibility(int visibility) {
        Log.e("SeekBarAnchor", "Change visibility. menu mode=" + menuMode);
        // menu mode 10 always keeps the anchor hidden
        if (menuMode == 10) {
            super.setVisibility(View.INVISIBLE);
        } else {
            super.setVisibility(visibility);
        }
    }
}
