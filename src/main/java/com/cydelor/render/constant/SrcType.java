package com.cydelor.render.constant;

/**
 * Kind of source the engine renders: an image texture, NV21 camera frames or an OES camera
 * texture.
 */
public enum SrcType {
    IMG_TEX(0),
    CAM_NV21(1),
    CAM_OES(2);

    private final int type;

    SrcType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
