/*
 * Applies captured sizes to an EditRenderView. Only when applySizes reports success does it call
 * srcType.m() and post RenderResultRunnable to deliver the result.
 */
package com.cydelor.selfiecam.edit;

class RenderUpdateRunnable implements Runnable {
    final EditRenderView renderView;
    final int[] sizes;

    RenderUpdateRunnable(EditRenderView editRenderView, int[] iArr) {
        this.renderView = editRenderView;
        this.sizes = iArr;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A false return skips both srcType.m() and the result post, so the callback is not
        // invoked for that update.
        if (EditRenderView.applySizes(this.renderView, this.sizes)) {
            this.renderView.srcType.m();
            renderView.post(new RenderResultRunnable(this));
        }
    }
}
