/*
 * Mutable width and height pair; equals and hashCode both use the two sides, and toString prints
 * e.g. "1280x720".
 */
package com.lanrovo.camerabase.base;

/**
 * A width and height pair of the camera layer.
 */
public class Size {
    public int mWidth;
    public int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * True when either side is 0, so 0x720 counts as zero; negative sides do not.
     */
    public boolean isZero() {
        return mWidth == 0 || mHeight == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public int hashCode() {
        // For example 1280x720 hashes to 1280 * 31 + 720 = 40400.
        return mWidth * 31 + mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
