package com.lanrovo.camerabase.camerax;

/**
 * Hands a preview frame to the frame listener on the callback thread.
 */
class PreviewFrameTask implements Runnable {
    final CameraXImp owner;
    final byte[] data;

    PreviewFrameTask(CameraXImp owner, byte[] data) {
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
