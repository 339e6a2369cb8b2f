/*
 * Turns two-finger touches on a view into changes of a Matrix that the view is expected to draw
 * with: a pinch scales around the fingers' midpoint, moving that midpoint pans, and with rotation
 * on, the finger angle turns the image. Each move applies only the change since the last
 * remembered event, and keepInView then pulls the image back over the view's centre. One-finger
 * touches go to the optional touch listener. When a second finger lands, that listener gets a
 * synthetic cancel, and this class consumes the rest of the gesture up to the release of the last
 * finger.
 */
package com.cydelor.ui.scaledview;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch zoom and two-finger pan (and, if configured, rotation) for a view that draws through
 * getMatrix(). One-finger touches go to the touch listener; a second finger cancels them.
 */
public class ZoomHelper implements View.OnTouchListener {

    /**
     * Upper bound of the total zoom; the lower bound is 1, the unzoomed size.
     */
    private static final float MAX_SCALE = 8f;

    private final View view;
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private View.OnTouchListener touchListener;
    private boolean rotateEnabled;
    private boolean scaleEnabled = true;
    /**
     * True from the first two-finger event until ACTION_UP or ACTION_CANCEL, even after one of the
     * fingers has lifted.
     */
    private boolean gesture;
    /**
     * Midpoint, distance and angle of pointers 0 and 1 in the last handled event; each move is
     * measured against these values.
     */
    private float lastDistance;
    private float lastAngle;
    private float lastX;
    private float lastY;

    @SuppressLint("ClickableViewAccessibility")
    public ZoomHelper(View view) {
        this.view = view;
        view.setOnTouchListener(this);
    }

    public void configure(boolean rotateEnabled, boolean scaleEnabled) {
        this.rotateEnabled = rotateEnabled;
        this.scaleEnabled = scaleEnabled;
    }

    public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * The image's rectangle in the view, before zoom; panning keeps part of it on screen.
     */
    public void setImageRect(RectF rect) {
        imageRect.set(rect);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (scaleEnabled && event.getPointerCount() >= 2) {
            if (!gesture) {
                gesture = true;
                cancelStroke(v, event);
                remember(event);
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float cx = (event.getX(0) + event.getX(1)) / 2;
                float cy = (event.getY(0) + event.getY(1)) / 2;
                float distance = distance(event);
                // A zero base distance, when both fingers started at the same point, would divide
                // by zero, so that step does not scale.
                float scale = lastDistance > 0 ? distance / lastDistance : 1f;
                float current = currentScale();
                // Clamps the step so that the total scale stays within 1 to 8. At 6x, a pinch from
                // 100 to 200 px asks for 2, which would give 12, so the step becomes 8/6, about
                // 1.33.
                if (current * scale > MAX_SCALE) {
                    scale = MAX_SCALE / current;
                } else if (current * scale < 1f) {
                    scale = 1f / current;
                }
                // The pan is applied before the scale, so the scale pivots on the fingers' new
                // midpoint.
                matrix.postTranslate(cx - lastX, cy - lastY);
                matrix.postScale(scale, scale, cx, cy);
                if (rotateEnabled) {
                    matrix.postRotate(angle(event) - lastAngle, cx, cy);
                }
                keepInView();
                remember(event);
                view.invalidate();
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                    || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // A finger landing or lifting can change which pointers sit at index 0 and 1, so
                // the base is taken again to avoid a jump on the next move.
                remember(event);
            }
            return true;
        }
        if (gesture) {
            // The rest of a two-finger gesture is not a stroke.
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                gesture = false;
            }
            return true;
        }
        // The one-finger listener sees the event first; if it consumes the event, nothing else is
        // done. Otherwise this helper claims only ACTION_DOWN, and only when the view is neither
        // clickable nor long-clickable, because a clickable view already claims the stream in its
        // own onTouchEvent.
        if (touchListener != null && touchListener.onTouch(v, event)) {
            return true;
        }
        // Keep receiving the events so that a second finger can start a gesture.
        return scaleEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !v.isClickable() && !v.isLongClickable();
    }

    private void cancelStroke(View v, MotionEvent event) {
        if (touchListener != null) {
            // A copy of the current event, turned into ACTION_CANCEL, ends the listener's
            // one-finger stroke; the copy is recycled right after use.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            touchListener.onTouch(v, cancel);
            cancel.recycle();
        }
    }

    private void remember(MotionEvent event) {
        lastX = (event.getX(0) + event.getX(1)) / 2;
        lastY = (event.getY(0) + event.getY(1)) / 2;
        lastDistance = distance(event);
        lastAngle = angle(event);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The length of the first column gives the scale even under rotation: at 2x turned by 90
        // degrees, MSCALE_X is 0 and MSKEW_Y is 2, which gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Moves the zoomed image back so that it still covers the view's centre.
     */
    private void keepInView() {
        // Without an image rectangle there is nothing to keep in view, so the matrix is left as it
        // is.
        if (imageRect.isEmpty()) {
            return;
        }
        RectF shown = new RectF(imageRect);
        matrix.mapRect(shown);
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        float dx = 0;
        float dy = 0;
        // On a 1080 px wide view the centre lies at 540; if the image's left edge sits at 600, dx
        // is -60, which moves that edge back onto the centre.
        if (shown.left > cx) {
            dx = cx - shown.left;
        } else if (shown.right < cx) {
            dx = cx - shown.right;
        }
        if (shown.top > cy) {
            dy = cy - shown.top;
        } else if (shown.bottom < cy) {
            dy = cy - shown.bottom;
        }
        matrix.postTranslate(dx, dy);
    }
}
