package com.cydelor.render.constant;

/**
 * How the engine scales its content into the surface.
 */
public enum ScaleType {
    CENTER_CROP(0),
    MATRIX(1);

    private final int type;

    ScaleType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
