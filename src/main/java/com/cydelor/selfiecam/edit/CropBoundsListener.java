/*
 * Keeps a shared Rect in step with the watched view's bounds and calls the activity's checkArea
 * only when those bounds actually change.
 */
package com.cydelor.selfiecam.edit;

import android.graphics.Rect;
import android.view.View;

class CropBoundsListener implements View.OnLayoutChangeListener {
    final PicEditActivity activity;
    final Rect bounds;

    CropBoundsListener(PicEditActivity picEditActivity, Rect rect) {
        this.activity = picEditActivity;
        this.bounds = rect;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A layout pass that leaves the view at the same four edges, for example (0,0,1080,1920)
        // again, is skipped, so checkArea is not repeated.
        if (this.bounds.left != left || this.bounds.top != top || this.bounds.right != right || this.bounds.bottom != bottom) {
            // The rect is updated before checkArea runs, so checkArea can read the new bounds
            // through the same Rect object.
            this.bounds.set(left, top, right, bottom);
            if (!this.activity.isFinishing()) {
                this.activity.checkArea();
            }
        }
    }
}
