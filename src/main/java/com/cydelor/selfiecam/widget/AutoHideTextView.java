/*
 * Shows a hint text and hides it again once SHOW_DURATION has passed. showText restarts that
 * timer, and setShow(false) cancels it so that a pending hide cannot act later.
 */
package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A hint text that hides itself 1.5 s after it was last shown.
 */
public class AutoHideTextView extends AppCompatTextView {
    private static final long SHOW_DURATION = 1500;
    private final Runnable hideTask = new HideTextTask(this);

    public AutoHideTextView(Context context) {
        super(context);
    }

    public AutoHideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showText(String text) {
        setText(text);
        setShow(true);
        // Dropping the pending hide first restarts the 1.5 s wait, so a second call 1 s after the
        // first keeps the text shown until 2.5 s.
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_DURATION);
    }

    public void setShow(boolean show) {
        if (!show) {
            removeCallbacks(hideTask);
        }
        setVisibility(show ? VISIBLE : GONE);
    }
}
