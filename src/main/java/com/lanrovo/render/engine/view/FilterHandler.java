package com.lanrovo.render.engine.view;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of a FilterView; it holds the view weakly so pending messages do not keep it.
 */
class FilterHandler extends Handler {
    final WeakReference<FilterView> viewRef;

    FilterHandler(FilterView view) {
        super(Looper.getMainLooper());
        this.viewRef = new WeakReference<>(view);
    }
}
