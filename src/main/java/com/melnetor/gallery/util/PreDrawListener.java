package com.melnetor.gallery.util;

import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    PreDrawListener(View view, ViewUtils.Call callback) {
        this.view = view;
        this.callback = callback;
    }

    final View view;
    final ViewUtils.Call callback;

    @Override
    public boolean onPreDraw(){
        int height = view.getHeight();
        int width = view.getWidth();
        // Stays registered while the view measures 0x0, so later passes are observed until a real
        // size appears.
        if (height != 0 || width != 0)
            view.getViewTreeObserver().removeOnPreDrawListener(this);

        if (null != callback)
            callback.success(width, height);

        // Returning true lets drawing proceed for this frame on every call, including the one that
        // reports the size.
        return true;
    }
}
