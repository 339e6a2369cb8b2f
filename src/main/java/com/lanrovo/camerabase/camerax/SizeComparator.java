package com.lanrovo.camerabase.camerax;

import android.util.Size;

import java.util.Comparator;

/**
 * Largest size first.
 */
class SizeComparator implements Comparator<Size> {
    final CameraXImp owner;

    SizeComparator(CameraXImp owner) {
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
