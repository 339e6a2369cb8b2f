/*
 * A ViewPager whose touches first pass an optional listener and whose swiping can be switched off.
 * dispatchTouchEvent gives the listener the first say; while scrolling is off, the intercept and
 * touch overrides refuse every event, so the pager neither takes touches from its pages nor pages
 * itself.
 */
package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The full-screen pager. Paging can be switched off, and a listener sees every touch first.
 */
public class TouchViewPager extends ViewPager {
    public interface OnDispatchListener {
        /**
         * Returns true to keep the touch from the pager.
         */
        boolean onDispatchTouchEvent(MotionEvent ev);
    }

    private boolean mNoScroll = false;
    private OnDispatchListener mDispatchListener = null;

    public TouchViewPager(Context context) {
        super(context);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    public void setDispatchListener(OnDispatchListener listener) {
        mDispatchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch the listener consumes never reaches the pager or its pages.
        if (mDispatchListener != null && mDispatchListener.onDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onTouchEvent(ev);
    }
}
