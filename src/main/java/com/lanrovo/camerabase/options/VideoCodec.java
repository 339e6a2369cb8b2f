package com.lanrovo.camerabase.options;

public enum VideoCodec implements Control {
    /**
     * Leave the choice of video codec to the device.
     */
    DEVICE_DEFAULT(0),
    /**
     * H.263 video codec.
     */
    H_263(1),
    /**
     * H.264/AVC video codec.
     */
    H_264(2);

    static final VideoCodec DEFAULT = DEVICE_DEFAULT;

    /**
     * Linear lookup by numeric value; returns null when no constant matches, so callers must
     * check.
     */
    static VideoCodec fromValue(int value) {
        for (VideoCodec codec : values()) {
            if (codec.value() == value) return codec;
        }
        return null;
    }

    private int value;

    /**
     * The value is fixed per constant and is what fromValue matches against.
     */
    VideoCodec(int value) {
        this.value = value;
    }

    int value() {
        return value;
    }
}
