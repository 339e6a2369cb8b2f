/*
 * Orders sizes by width descending, then height descending: 4000x3000, then 4000x2250, then
 * 3264x2448.
 */
package com.lanrovo.camerabase.camera1;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Largest size first.
 */
class PictureSizeComparator implements Comparator<Camera.Size> {
    final Camera1Imp owner;

    PictureSizeComparator(Camera1Imp owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        if (a.width != b.width) {
            // Subtraction cannot overflow for pixel dimensions.
            return b.width - a.width;
        }
        return b.height - a.height;
    }
}
