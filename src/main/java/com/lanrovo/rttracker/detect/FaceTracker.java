/*
 * Turns a Bitmap into NV21 bytes, runs the shared face tracker on it, and keeps the results for at
 * most three faces until the next detect, reset or release. detect clears the old results first.
 * It then fills raw buffers that are allocated once and reused, and builds fresh per-face arrays
 * that the getters hand out as they are. setRotation takes effect on the next detect, while
 * setMode and setPrecisionType act on the tracker at once. After release the tracker is gone, so
 * detect returns with no faces.
 */
package com.lanrovo.rttracker.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cydelor.mediabridgelib.detect.PrecisionType;
import com.cydelor.rttracker.RtFaceTracker;
import com.melnetor.trans.ImageTransUtil;

/**
 * Tracks the faces of still pictures with the face tracker: detect one bitmap, read its results,
 * then finishDetect before the next one.
 */
public class FaceTracker {
    /**
     * Sizes every per-face buffer; the tracker's face count is clamped to it, so a fourth face is
     * dropped.
     */
    private static final int MAX_FACES = 3;
    private static final int POINT_COUNT = RtTrackerDetectHelper.FACE_POINT_COUNT;

    private final Context context;
    private RtFaceTracker tracker;

    private PrecisionType precisionType = PrecisionType.NORMAL;
    private boolean async = false;
    private int rotation = 0;
    private int mode = 0;
    private boolean landmarksEnabled = true;
    private boolean active = true;

    /**
     * The constructor fills each slot with a Rect, so the tracker never gets a null slot.
     */
    private final Rect[] trackRects = new Rect[MAX_FACES];
    /**
     * Reused by every track call; detect copies out of these before the next call overwrites them.
     */
    private final float[][] rawLandmarks = new float[MAX_FACES][POINT_COUNT * 2];
    private final float[][] rawAngles = new float[MAX_FACES][3];
    private final float[][] rawAux = new float[MAX_FACES][198];
    private final float[][] rawMarks66 = new float[MAX_FACES][132];
    private final float[][] rawCenters = new float[MAX_FACES][3];

    private int faceCount = 0;
    private float[][] landmarks = null;
    private Rect[] faceRects = null;
    private float[][] eulerAngles = null;
    private float[][] extraLandmarks = null;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public FaceTracker(Context context) {
        this.context = context;
        this.tracker = RtFaceTracker.getInstance(context);
        for (int i = 0; i < MAX_FACES; i++) {
            trackRects[i] = new Rect();
        }
    }

    /**
     * A null or unchanged type does nothing; any other type reloads the tracker.
     */
    public void setPrecisionType(PrecisionType type) {
        if (type != null && type != precisionType) {
            precisionType = type;
            if (tracker != null) {
                tracker.reload(context);
            }
        }
    }

    /**
     * Detection always runs on the caller's thread, so the results are ready when detect returns.
     */
    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Mode 0 detects every picture afresh; any other mode tracks from the previous one.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (tracker != null) {
            // Tracking is on for every mode except 0.
            tracker.setTrackMode(mode != 0);
        }
    }

    public void setLandmarksEnabled(boolean enabled) {
        this.landmarksEnabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Landmarks come out as 106 interleaved x, y pairs per face in bitmap pixels, with each face's
     * rect their bounding box.
     */
    public void detect(Bitmap bitmap) {
        // Clearing first means each early return below leaves a face count of 0 and null result
        // arrays.
        clearResults();
        if (bitmap == null || tracker == null) {
            return;
        }
        // NV21 needs even sides.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        // The reported size is the bitmap's own size, not the trimmed one: a 101 x 75 bitmap is
        // converted as 100 x 74 (11100 NV21 bytes) but reported as 101 x 75.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        // A side of one pixel trims to 0, so the tracker is not called.
        if (width == 0 || height == 0) {
            return;
        }
        byte[] nv21 = new byte[width * height * 3 / 2];
        ImageTransUtil.compressBitmapToNv21(bitmap, nv21);
        // The tracker writes into the raw buffers and returns how many faces it found.
        int alive = tracker.track(nv21, width, height, RtFaceTracker.RTDataType.NV21, rotation,
                trackRects, 0, rawLandmarks, rawAngles, rawAux, rawMarks66, rawCenters);
        // A negative return gives 0 faces and a return of 5 gives 3.
        faceCount = Math.max(0, Math.min(alive, MAX_FACES));
        landmarks = new float[faceCount][];
        faceRects = new Rect[faceCount];
        eulerAngles = new float[faceCount][];
        extraLandmarks = new float[faceCount][];
        for (int i = 0; i < faceCount; i++) {
            // The tracker gives 106 x values, then 106 y values.
            float[] points = new float[POINT_COUNT * 2];
            // The rect is built from the landmarks even when landmarks are disabled. The casts
            // truncate, so x values from 10.7 to 52.3 give left 10 and right 52.
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
            for (int j = 0; j < POINT_COUNT; j++) {
                float x = rawLandmarks[i][j];
                float y = rawLandmarks[i][j + POINT_COUNT];
                points[j * 2] = x;
                points[j * 2 + 1] = y;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
            landmarks[i] = landmarksEnabled ? points : null;
            faceRects[i] = new Rect((int) left, (int) top, (int) right, (int) bottom);
            // Cloned, so the next detect cannot change angles that were already handed out.
            eulerAngles[i] = rawAngles[i].clone();
            extraLandmarks[i] = landmarksEnabled ? rawAux[i].clone() : null;
        }
    }

    /**
     * Ends the picture: the next picture is detected without tracking from this one.
     */
    public void finishDetect() {
        // In any tracking mode the tracker state is kept, so the next picture is tracked from this
        // one.
        if (tracker != null && mode == 0) {
            tracker.reset();
        }
    }

    public float[][] getLandmarks() {
        return landmarks;
    }

    public Rect[] getFaceRects() {
        return faceRects;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public float[][] getEulerAngles() {
        return eulerAngles;
    }

    public int getPointCount() {
        return POINT_COUNT;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getOrientation() {
        return rotation;
    }

    public float[][] getExtraLandmarks() {
        return extraLandmarks;
    }

    /**
     * Unlike finishDetect, this resets the tracker whatever the mode and also drops the results.
     */
    public void reset() {
        clearResults();
        if (tracker != null) {
            tracker.reset();
        }
    }

    /**
     * Later setters skip the tracker calls, and detect stops at its null check.
     */
    public void release() {
        clearResults();
        tracker = null;
    }

    private void clearResults() {
        faceCount = 0;
        landmarks = null;
        faceRects = null;
        eulerAngles = null;
        extraLandmarks = null;
    }
}
