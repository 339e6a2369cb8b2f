/*
 * HDR on or off, offered as a Control option with two values.
 */
package com.lanrovo.camerabase.options;

public enum Hdr implements Control {
    OFF,
    ON
}
