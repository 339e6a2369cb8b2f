/*
 * Orders camera2 sizes by width descending, then by height descending, so a sorted list starts
 * with the widest size.
 */
package com.lanrovo.camerabase.camera2;

import android.util.Size;

import com.lanrovo.camerabase.base.CameraController;

import java.util.Comparator;

/**
 * Largest size first.
 */
public class PictureSizeComparator implements Comparator<Size> {
    final CameraController owner;

    public PictureSizeComparator(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Size a, Size b) {
        // Height only breaks ties: 1920x1080 sorts before 1920x720, and 2000x100 before 1920x1080
        // despite its smaller area.
        if (a.getWidth() != b.getWidth()) {
            return b.getWidth() - a.getWidth();
        }
        return b.getHeight() - a.getHeight();
    }
}
