package com.cydelor.selfiecam.edit;

import android.view.View;

/**
 * Reacts to layout changes of the watched view and forwards them to EditView only when the
 * bounds actually moved.
 */
class RenderLayoutListener implements View.OnLayoutChangeListener {
    final EditView renderView;

    RenderLayoutListener(EditView editRenderView) {
        this.renderView = editRenderView;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Compares against the last bounds handled, not the old* arguments, so repeated passes
        // with equal bounds are dropped.
        if (this.renderView.layoutRect.left != left || this.renderView.layoutRect.top != top || this.renderView.layoutRect.right != right || this.renderView.layoutRect.bottom != bottom) {
            this.renderView.layoutRect.set(left, top, right, bottom);
            EditView.onLayoutChanged(this.renderView, view, left, top, right, bottom);
        }
    }
}
