package com.lanrovo.render.engine.component;

import android.content.Context;


/**
 * Brightness of the frame: a brightness and an offset around 0 and a range around 0.5. At those
 * neutral values, or with effects off, the frame is left as it is.
 */
public class BrightnessComponent extends BaseComponent {
    private static final float NEUTRAL_RANGE = 0.5f;

    private float brightness = 0;
    private float offset = 0;
    private float range = NEUTRAL_RANGE;

    public BrightnessComponent(Context context) {
        super(context, ComponentType.Brightness);
        init(context, false);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setBrightnessRange(float range) {
        this.range = range;
    }

    @Override
    public boolean draw() {
        if (!enabled || (brightness == 0 && offset == 0 && range == NEUTRAL_RANGE)) {
            return false;
        }
        emptyProgram().setStrength(range);
        return drawProgram(program);
    }
}
