/*
 * Runnable that clears the focus ring once the delay that FocusRenderView posted runs out.
 */
package com.cydelor.selfiecam.camera.widget;

/**
 * Takes the focus ring away.
 */
class FocusHideTask implements Runnable {
    final FocusRenderView view;

    FocusHideTask(FocusRenderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hideFocus();
    }
}
