package com.cydelor.selfiecam.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.camera.widget.FocusRenderView;

/**
 * Turns a tap on the preview into a focus area in the camera's coordinates (-1000..1000, or the
 * sensor's crop region when one is given) and shows the focus ring there.
 */
public class FocusManager {
    private static final String TAG = "FocusManager";
    /**
     * Half the side of the focus area, in camera coordinates.
     */
    private static final int AREA_HALF_SIZE = 100;

    private final Context context;
    private final PreviewCallback callback;
    private FocusRenderView focusView;
    private int displayOrientation = 0;
    private boolean frontCamera = false;
    private final RectF previewRect = new RectF();

    public interface PreviewCallback {
        void onFaceArea(RectF area);
    }

    public FocusManager(Context context, PreviewCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setPreviewRect(RectF rect) {
        previewRect.set(rect);
    }

    public void setFocusView(FocusRenderView focusView) {
        this.focusView = focusView;
    }

    /**
     * Focuses at a point of the preview view. The ring shows only when showRing is set; crop is
     * the sensor region to map into, or null for the -1000..1000 camera space.
     */
    public void focusAt(float x, float y, boolean showRing, Rect crop) {
        if (previewRect.isEmpty()) {
            Logger.debug(TAG, "No preview rect, focus skipped.");
            return;
        }
        if (showRing && focusView != null) {
            focusView.showFocus(x, y);
        }
        RectF area = toCameraArea(x, y, crop);
        Logger.debug(TAG, "Focus area " + area);
        if (callback != null) {
            callback.onFaceArea(area);
        }
    }

    /**
     * View point to camera area: the view is mapped onto -1000..1000, turned back by the display
     * orientation and, for the front camera, mirrored; then a square around the point is clamped
     * into range and mapped into crop when given.
     */
    final RectF toCameraArea(float x, float y, Rect crop) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(previewRect, new RectF(-1000, -1000, 1000, 1000), Matrix.ScaleToFit.FILL);
        matrix.postRotate(-displayOrientation);
        if (frontCamera) {
            matrix.postScale(-1, 1);
        }
        float[] point = {x, y};
        matrix.mapPoints(point);
        float cx = clamp(point[0], -1000 + AREA_HALF_SIZE, 1000 - AREA_HALF_SIZE);
        float cy = clamp(point[1], -1000 + AREA_HALF_SIZE, 1000 - AREA_HALF_SIZE);
        RectF area = new RectF(cx - AREA_HALF_SIZE, cy - AREA_HALF_SIZE,
                cx + AREA_HALF_SIZE, cy + AREA_HALF_SIZE);
        if (crop != null) {
            Matrix toCrop = new Matrix();
            toCrop.setRectToRect(new RectF(-1000, -1000, 1000, 1000), new RectF(crop), Matrix.ScaleToFit.FILL);
            toCrop.mapRect(area);
        }
        return area;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
