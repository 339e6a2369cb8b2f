/*
 * Maps a ComponentType to a new component, one class per type, each built with the given context.
 * Every call constructs a fresh object, so instances are never shared between calls. A null type
 * gives null.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

/**
 * Builds the component of each type.
 */
public class ComponentFactory {

    public static BaseComponent createComponent(ComponentType type, Context context) {
        // Checked first because switching on a null enum would throw NullPointerException; here
        // the caller gets null instead.
        if (type == null) {
            return null;
        }
        switch (type) {
            case NV21Convertor:
                return new Nv21ConvertComponent(context);
            case CPUBeauty:
                return new CpuBeautyComponent(context);
            case Rotate:
                return new RotateComponent(context);
            case Crop:
                return new CropComponent(context);
            case GLBeauty:
                return new BeautyComponent(context);
            case FacialShape:
                return new FacialShapeComponent(context);
            case FacialMakeup:
                return new FacialMakeupComponent(context);
            case Filter:
                return new FilterComponent(context);
            case StickerMulti:
                return new StickerComponent(context);
            case ColorAdjust:
                return new ColorAdjustComponent(context);
            case Brightness:
                return new BrightnessComponent(context);
            case MaskMix:
                return new MaskComponent(context);
            case FrameEffect:
                return new FrameEffectComponent(context);
            case Mirror:
                return new MirrorComponent(context);
            case WaterMark:
                return new WatermarkComponent(context);
            // All fifteen ComponentType values have a case above, so null comes back here only for
            // a type without one.
            default:
                return null;
        }
    }
}
