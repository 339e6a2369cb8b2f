/*
 * Receives CameraX focus results for CameraXController and reduces them to one flag. A locked
 * focus is success, while failing to lock and timing out both count as failure.
 */
package com.lanrovo.camerabase.camerax;

import android.graphics.Rect;

import androidx.camera.core.Preview;

/**
 * Ends a focus request of CameraXController and releases whoever waits for it.
 */
class AutoFocusCallbackImpl implements Preview.OnFocusListener {
    final CameraXController owner;

    AutoFocusCallbackImpl(CameraXController owner) {
        this.owner = owner;
    }

    /**
     * Notifies the controller first, then completes focusFuture if one is set. A caller blocked on
     * the future therefore resumes after the controller has handled the result.
     */
    private void finish(boolean success) {
        owner.onAutoFocusFinished(success);
        if (owner.focusFuture != null) {
            owner.focusFuture.set(success);
        }
    }

    @Override
    public void onFocusLocked(Rect afRect) {
        finish(true);
    }

    @Override
    public void onFocusUnableToLock(Rect afRect) {
        finish(false);
    }

    @Override
    public void onFocusTimedOut(Rect afRect) {
        finish(false);
    }
}
