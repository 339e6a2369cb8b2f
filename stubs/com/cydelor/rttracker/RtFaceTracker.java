// Stand-in for the native face tracker model: holds its settings and finds no face in any frame.
package com.cydelor.rttracker;

import android.content.Context;
import android.graphics.Rect;

public class RtFaceTracker {
    public enum RTDataType {
        NV21
    }

    private static RtFaceTracker instance = null;

    private int stability = 0;
    private boolean trackMode = false;

    public static synchronized RtFaceTracker getInstance(Context context) {
        if (instance == null) {
            instance = new RtFaceTracker();
        }
        return instance;
    }

    public void reload(Context context) {
    }

    public void setStability(int stability) {
        this.stability = stability;
    }

    public void setTrackMode(boolean trackMode) {
        this.trackMode = trackMode;
    }

    public void reset() {
    }

    /**
     * Returns the number of faces found, always 0; the output arrays are left as they are.
     */
    public int track(byte[] data, int width, int height, RTDataType type, int degree, Rect[] faceRects, int faceNum,
                     float[][] landmarks, float[][] angles, float[][] aux, float[][] marks66, float[][] centers) {
        return 0;
    }
}
