/*
 * Whether the camera session takes pictures or records video; a Control option.
 */
package com.lanrovo.camerabase.options;

public enum SessionType implements Control {
    PICTURE,
    VIDEO
}
