package com.melnetor.gallery.util;

import android.view.View;

public class ViewUtils {
    public interface Call {
        void success(int width, int height);
    }

    /**
     * Hands over the view's size: at once when it is laid out, else after its next layout.
     */
    public static void getViewSize(View view, Call callback) {
        if (view.getWidth() != 0 || view.getHeight() != 0) {
            callback.success(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(view, callback));
    }
}
