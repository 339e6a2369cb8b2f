package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.EffectRenderer;

/**
 * Once the renderer is ready the stored effects are applied to it.
 */
class RendererReadyListener implements EffectRenderer.ReadyListener {
    final CameraActivity activity;

    RendererReadyListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        activity.onParamsChanged(1, 3, 2, 10);
    }
}
