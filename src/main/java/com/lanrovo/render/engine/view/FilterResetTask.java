package com.lanrovo.render.engine.view;

/**
 * *************************************************************
 *
 * @Description: Task that reports the image layout, clears the cover bitmap and
 *               notifies the surface listener.
 * *************************************************************
 */
class FilterResetTask implements Runnable {

    final FilterView view;

    FilterResetTask(FilterView view){
        this.view = view;
    }

    @Override
    public void run() {
        if (null != view.imageLayoutListener) {
            // Both listeners are null-checked, so either may be unset.
            view.imageLayoutListener.onImageLayoutDone(view.displayRect);
        }
        // coverBitmapRef is static, so clearing it affects every FilterView, not just this one.
        FilterView.coverBitmapRef = null;
        if (null != view.surfaceListener) {
            view.surfaceListener.onSurfaceUpdated();
        }
    }
}
