/*
 * Finishes a CameraXController picture on the controller's handler thread. It ends the snapshot
 * state, crops the data to the parameters' ratio clip with mCapturePictureWrapper, and reports the
 * cropped NV21 with its size and picture rotation.
 */
package com.lanrovo.camerabase.camerax;

import com.lanrovo.camerabase.options.CameraState;

/**
 * Crops the captured picture to the preview clip and reports it as NV21 (none after a failed
 * capture).
 */
class NotifyPictureTask implements Runnable {
    final CameraXController owner;
    final byte[] data;

    NotifyPictureTask(CameraXController owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // Reset before the callback check, so snapshot mode ends even when no callback is
        // registered.
        if (owner.mCamParam.getCameraState() == CameraState.STATE_SNAPSHOT_IN_PROGRESS) {
            owner.mCamParam.setCameraState(CameraState.STATE_IDLE);
        }
        if (owner.mCameraCallback == null) {
            return;
        }
        // data is null after a failed capture and is passed to cropPicture as is. The reported
        // array and size are read back from the wrapper after this call.
        owner.mCapturePictureWrapper.cropPicture(data, owner.mCamParam.getRatioClip());
        owner.mCameraCallback.onPictureTaken(owner.mCapturePictureWrapper.getNv21Crop(),
                owner.mCapturePictureWrapper.getCropWidth(), owner.mCapturePictureWrapper.getCropHeight(),
                owner.mCamParam.getRotPicture());
    }
}
