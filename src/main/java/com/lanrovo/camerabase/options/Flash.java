package com.lanrovo.camerabase.options;

/**
 * Flash mode; the string value is the Camera.Parameters flash mode.
 */
public enum Flash implements Control {
    OFF("off"),
    ON("on"),
    AUTO("auto"),
    TORCH("torch");

    private String stringValue;

    Flash(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
