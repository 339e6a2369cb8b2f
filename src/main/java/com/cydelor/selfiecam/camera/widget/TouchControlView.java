/*
 * Takes every touch over the preview. Down and up events go straight to the listener, and every
 * event also passes to a GestureDetector whose TouchGestureListener turns single taps and flings
 * into listener calls. That gesture listener reads the tap, fling and recording flags, so a change
 * applies from the next gesture without any reset.
 */
package com.cydelor.selfiecam.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch layer over the preview: a tap reports its point, a horizontal fling switches the filter
 * (+1 next, -1 previous). Flings are ignored while recording.
 */
public class TouchControlView extends View {
    private final GestureDetector gestureDetector;
    private TouchControlListener listener;
    boolean tapEnabled = true;
    boolean flingEnabled = true;
    boolean recording = false;

    public interface TouchControlListener {
        void onPreviewTap(float x, float y);

        void onFilterSwitched(int filterIndex);

        void onTouchDown(MotionEvent e);

        void onTouchUp(MotionEvent e);

        void onSwipeStateChanged(boolean hidden);
    }

    public TouchControlView(Context context) {
        this(context, null);
    }

    public TouchControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TouchGestureListener(this));
    }

    public void setTapEnabled(boolean enabled) {
        tapEnabled = enabled;
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setTouchControlListener(TouchControlListener listener) {
        this.listener = listener;
    }

    /**
     * Package-level accessor for TouchGestureListener; returns null until a listener is set.
     */
    final TouchControlListener getListener() {
        return listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and up are reported before the detector sees the event, whatever tapEnabled and
        // flingEnabled say.
        if (listener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.onTouchDown(event);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                listener.onTouchUp(event);
            }
        }
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view, which the
        // detector needs in order to recognize a tap or a fling.
        return true;
    }
}
