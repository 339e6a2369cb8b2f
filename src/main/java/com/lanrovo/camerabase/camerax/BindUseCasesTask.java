package com.lanrovo.camerabase.camerax;

import androidx.camera.core.CameraX;

/**
 * Binds the opened camera's use cases to the lifecycle on the main thread, which CameraX requires.
 * Nothing is bound once stopCamera has dropped them.
 */
class BindUseCasesTask implements Runnable {
    final CameraXController owner;

    BindUseCasesTask(CameraXController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.preview == null) {
            return;
        }
        CameraX.bindToLifecycle(owner.lifecycleOwner, owner.preview, owner.imageAnalysis, owner.imageCapture);
    }
}
