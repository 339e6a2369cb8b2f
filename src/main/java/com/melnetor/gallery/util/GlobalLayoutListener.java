/*
 * Reports a view's width and height to a ViewUtils.Call on each global layout pass. It unregisters
 * itself from the view's tree observer once either dimension is nonzero.
 */
package com.melnetor.gallery.util;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    GlobalLayoutListener(View view, ViewUtils.Call callback) {
        this.view = view;
        this.callback = callback;
    }

    final View view;
    final ViewUtils.Call callback;

    @Override
    public void onGlobalLayout() {

        int height = view.getHeight();
        int width = view.getWidth();
        if (height != 0 || width != 0)
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // The callback also runs while both sizes are zero, so callers can receive (0, 0) before a
        // real size.
        if (null != callback) {
            callback.success(width, height);
        }
    }
}
