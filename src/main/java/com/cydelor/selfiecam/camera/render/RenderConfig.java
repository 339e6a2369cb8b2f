/*
 * Supplies the ordered list of render components for the camera preview.
 */
package com.cydelor.selfiecam.camera.render;

import com.lanrovo.render.engine.component.ComponentType;

/**
 * The render components of the camera preview.
 */
public class RenderConfig {

    public static ComponentType[] getDefault() {
        // A new array on each call, so callers may change their copy freely; it lists NV21
        // conversion first and the watermark last.
        return new ComponentType[]{
                ComponentType.NV21Convertor,
                ComponentType.GLBeauty,
                ComponentType.FacialShape,
                ComponentType.FacialMakeup,
                ComponentType.Filter,
                ComponentType.StickerMulti,
                ComponentType.ColorAdjust,
                ComponentType.Brightness,
                ComponentType.Mirror,
                ComponentType.WaterMark
        };
    }
}
