package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The editor's bottom panel holding the current menu and its seek bar. Touches on it never reach
 * the image behind.
 */
public class EditBottomLayout extends FrameLayout {

    public EditBottomLayout(Context context) {
        super(context);
    }

    public EditBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
