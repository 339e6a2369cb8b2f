/*
 * Audio switch with only OFF and ON, used as a Control option.
 */
package com.lanrovo.camerabase.options;

public enum Audio implements Control {
    OFF,
    ON
}
