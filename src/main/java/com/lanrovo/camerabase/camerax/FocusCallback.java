/*
 * Receives CameraX focus results for CameraXImp. A locked focus counts as success, while failing
 * to lock and timing out count as failure.
 */
package com.lanrovo.camerabase.camerax;

import android.graphics.Rect;

import androidx.camera.core.Preview;

/**
 * Ends a focus request of CameraXImp and releases whoever waits for it.
 */
class FocusCallback implements Preview.OnFocusListener {
    final CameraXImp owner;

    FocusCallback(CameraXImp owner) {
        this.owner = owner;
    }

    private void finish(boolean success) {
        // Stamped on every outcome, failure included, before the owner is notified. lastFocusTime
        // therefore marks the latest finished attempt, and focusFuture is completed last.
        owner.lastFocusTime = System.currentTimeMillis();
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
