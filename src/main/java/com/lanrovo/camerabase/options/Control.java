/*
 * Empty marker interface, implemented by option enums such as VideoCodec.
 */
package com.lanrovo.camerabase.options;

public interface Control {

}
