/*
 * Translates GestureDetector callbacks into TouchControlView listener calls and checks the view's
 * flags at each gesture.
 */
package com.cydelor.selfiecam.camera.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch layer's gestures into taps and filter switches.
 */
class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchControlView view;

    TouchGestureListener(TouchControlView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down lets the detector go on to report taps and flings for this gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (view.tapEnabled && view.getListener() != null) {
            view.getListener().onPreviewTap(e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A null e1 means no start point is known, so nothing is switched.
        if (!view.flingEnabled || view.recording || view.getListener() == null || e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Only a mostly horizontal fling counts.
        if (Math.abs(dx) <= Math.abs(dy)) {
            // Equal horizontal and vertical distances are rejected too.
            return false;
        }
        // A leftward fling, for example dx = -200 with dy = 50, gives +1 (next); a rightward one
        // gives -1.
        view.getListener().onFilterSwitched(dx < 0 ? 1 : -1);
        return true;
    }
}
