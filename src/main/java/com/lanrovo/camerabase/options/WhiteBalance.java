/*
 * White balance presets as a Control: auto plus four lighting presets.
 */
package com.lanrovo.camerabase.options;

public enum WhiteBalance implements Control {
    AUTO,
    INCANDESCENT,
    FLUORESCENT,
    DAYLIGHT,
    CLOUDY
}
