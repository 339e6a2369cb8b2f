package com.lanrovo.camerabase.camerax;

/**
 * Hands an uncropped preview frame to the frame listener on the callback thread.
 */
class PreviewCopyTask implements Runnable {
    final CameraXImp owner;
    final byte[] data;

    PreviewCopyTask(CameraXImp owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        if (owner.mFrameCallback != null) {
            owner.mFrameCallback.onFrameAvailable(data, owner.bufferWidth, owner.bufferHeight);
        }
    }
}
