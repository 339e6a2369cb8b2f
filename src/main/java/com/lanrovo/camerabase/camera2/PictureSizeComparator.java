package com.lanrovo.camerabase.camera2;

import android.util.Size;

import java.util.Comparator;

/**
 * Largest picture size first.
 */
class PictureSizeComparator implements Comparator<Size> {
    final Camera2Imp owner;

    PictureSizeComparator(Camera2Imp owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Size a, Size b) {
        if (a.getWidth() != b.getWidth()) {
            return b.getWidth() - a.getWidth();
        }
        return b.getHeight() - a.getHeight();
    }
}
