package com.lanrovo.camerabase.camera1;

/**
 * Recomputes the crop viewport once the preview size is known.
 */
class PreviewSizeReadyTask implements Runnable {
    final Camera1Imp owner;

    PreviewSizeReadyTask(Camera1Imp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.calcViewPort();
    }
}
