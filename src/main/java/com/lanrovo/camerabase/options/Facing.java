package com.lanrovo.camerabase.options;

/**
 * Camera facing. The value is Camera.CameraInfo.facing and the camera2 id.
 */
public enum Facing implements Control {
    BACK(0),
    FRONT(1);

    private int value;

    Facing(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Unknown values give BACK.
     */
    public static Facing fromValue(int value) {
        for (Facing facing : values()) {
            if (facing.value == value) {
                return facing;
            }
        }
        return BACK;
    }
}
