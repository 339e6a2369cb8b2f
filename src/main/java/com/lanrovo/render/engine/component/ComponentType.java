package com.lanrovo.render.engine.component;

/**
 * The kinds of pipeline components. Each kind has its own default order; the pipeline runs its
 * components from the lowest order to the highest, so the frame source comes first and the
 * watermark last.
 */
public enum ComponentType {
    NV21Convertor(0),
    CPUBeauty(1),
    Rotate(2),
    Crop(3),
    GLBeauty(4),
    FacialShape(5),
    FacialMakeup(6),
    Filter(7),
    StickerMulti(8),
    ColorAdjust(10),
    Brightness(11),
    MaskMix(12),
    FrameEffect(13),
    Mirror(14),
    WaterMark(15);

    private final int order;

    ComponentType(int order) {
        this.order = order;
    }

    public int order() {
        return order;
    }
}
