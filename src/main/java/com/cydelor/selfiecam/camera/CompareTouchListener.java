package com.cydelor.selfiecam.camera;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Compare button: while it is held the preview is in compare mode and the beauty hint shows.
 */
class CompareTouchListener implements View.OnTouchListener {
    final CameraActivity activity;

    CompareTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getActionMasked drops the pointer index, so multi-touch events still match DOWN and UP.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                activity.previewManager.setCompareMode(true);
                activity.setBeautyHintVisible(true);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so compare mode cannot stay on when a parent view takes
            // over the gesture.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                activity.setBeautyHintVisible(false);
                activity.previewManager.setCompareMode(false);
                break;
            default:
        }
        // Returning true consumes DOWN, which is needed to receive the later UP or CANCEL.
        return true;
    }
}
