/*
 * Draws a stroked circle at the last tapped point. showFocus stores the point and schedules one
 * shared FocusHideTask a second later; hideFocus clears the flag, so the next draw leaves the view
 * empty.
 */
package com.cydelor.selfiecam.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.selfiecam.R;

/**
 * Draws the focus ring where the preview was tapped, for a second.
 */
public class FocusRenderView extends View {
    private static final long SHOW_DURATION = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half of camera_focus_size, so that dimension is the ring's diameter.
     */
    private final float radius;
    private final Runnable hideTask = new FocusHideTask(this);
    float focusX;
    float focusY;
    boolean showing = false;

    public FocusRenderView(Context context) {
        this(context, null);
    }

    public FocusRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDimension(R.dimen.camera_focus_size) / 2;
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp in pixels.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(getResources().getColor(R.color.camera_focus_ring));
    }

    public void showFocus(float x, float y) {
        focusX = x;
        focusY = y;
        showing = true;
        invalidate();
        // Removing the pending hide first means a new tap gets its full second, rather than an
        // earlier tap's timer cutting the new ring short.
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_DURATION);
    }

    public void hideFocus() {
        showing = false;
        invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) {
            canvas.drawCircle(focusX, focusY, radius, paint);
        }
    }
}
