/*
 * Second stage of a render update. When a result callback is set and the renderer still exists, it
 * hands the renderer's m() value to resultCallback.
 */
package com.cydelor.selfiecam.edit;

class RenderResultRunnable implements Runnable {
    final RenderUpdateRunnable runner;

    RenderResultRunnable(RenderUpdateRunnable renderUpdateRunnable) {
        this.runner = renderUpdateRunnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.runner.renderView.resultCallback != null) {
            // The renderer is checked as well, so a renderer that is gone by the time this runs
            // produces no callback instead of a null dereference.
            if (this.runner.renderView.renderer == null) {
                return;
            }
            this.runner.renderView.resultCallback.accept(this.runner.renderView.renderer.m());
        }
    }
}
