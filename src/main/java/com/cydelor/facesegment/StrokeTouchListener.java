/*
 * Touch handler shared by the mask modes. It maps each touch into the view's unzoomed coordinates
 * and grows the view's activePath, drawing it onto the mask as the finger moves. On lift, or on a
 * cancel after drawing, it hands a copy of the path with the mode and brush width to the
 * subclass's onStroke. All of its state lives in fields of the FaceSegmentView, which it reads and
 * writes directly.
 */
package com.cydelor.facesegment;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One-finger painting on the mask: the stroke is drawn onto the mask as it goes and, once lifted,
 * kept as a record for undo.
 */
abstract class StrokeTouchListener implements View.OnTouchListener {
    final FaceSegmentView view;

    StrokeTouchListener(FaceSegmentView view) {
        this.view = view;
    }

    abstract void onStroke(FaceSegmentView.StrokeRecord record);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to other handlers while painting is off or the path or
        // mask is unset.
        if (!view.daubEnabled || view.activePath == null || view.maskBitmap == null) {
            return false;
        }
        // Strokes are kept in the view's unzoomed coordinates, which the mask canvas maps.
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        view.zoomHelper.getMatrix().invert(inverse);
        inverse.mapPoints(point);
        // touchPoint keeps the raw view coordinates, while touchX and touchY hold the mapped ones.
        view.touchPoint.set(event.getX(), event.getY());
        view.touchX = point[0];
        view.touchY = point[1];

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.cursorFixed = false;
                // Each stroke starts from an empty path at the down point.
                view.activePath.reset();
                view.activePath.moveTo(point[0], point[1]);
                view.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.activePath.lineTo(point[0], point[1]);
                // Drawing on every move puts the stroke on the mask at once instead of only when
                // the finger is lifted.
                view.drawCurrentPath();
                view.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                view.activePath.lineTo(point[0], point[1]);
                view.drawCurrentPath();
                // A copy is recorded because activePath is reset and reused right after.
                onStroke(view.new StrokeRecord(view.foregroundMode, new Path(view.activePath),
                        view.paintWidth));
                view.activePath.reset();
                view.dirty = true;
                view.invalidate();
                if (view.actionUpListener != null) {
                    view.actionUpListener.onActionUp();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is still recorded if it has points, since its moves were
                // already drawn onto the mask.
                if (!view.activePath.isEmpty()) {
                    onStroke(view.new StrokeRecord(view.foregroundMode, new Path(view.activePath),
                            view.paintWidth));
                    view.dirty = true;
                }
                view.activePath.reset();
                view.invalidate();
                return true;
            default:
                // Other actions are consumed too, so the gesture stays with this listener.
                return true;
        }
    }
}
