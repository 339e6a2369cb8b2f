/*
 * Holds ten colour settings and draws the frame through a colour-adjust filter program only when
 * at least one differs from its default. Setters just store values; draw checks them against the
 * RenderConstants defaults and zero, builds the program on first use from the filter factory, and
 * renders input into output through the base class. The base release recycles that program, so a
 * later draw builds it again.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.filter.FilterFactory;
import com.lanrovo.render.engine.filter.RenderConstants;
import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.lanrovo.render.engine.program.FilterDrawer;

/**
 * Colour adjustment of the frame through the colour-adjust filter. At the default values, or with
 * effects off, the frame is left as it is.
 */
public class ColorAdjustComponent extends BaseComponent {
    /**
     * Starting at the defaults makes isDefault true, so a fresh component draws nothing until some
     * setter moves a value.
     */
    private float gamma = RenderConstants.DEFAULT_GAMMA;
    private float saturation = RenderConstants.DEFAULT_SATURATION;
    private float contrast = RenderConstants.DEFAULT_CONTRAST;
    private float sharpness = RenderConstants.DEFAULT_SHARPNESS;
    private float temperature = RenderConstants.DEFAULT_COLOR_TEMPERATURE;
    private float tint = RenderConstants.DEFAULT_WHITE_BALANCE;
    private float shadow = RenderConstants.DEFAULT_SHADOW;
    private float exposure = RenderConstants.DEFAULT_HIGHLIGHT;
    private float hue = 0;
    private float vignette = 0;


    public ColorAdjustComponent(Context context) {
        super(context, ComponentType.ColorAdjust);
        init(context, false);
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    /**
     * Floats are compared exactly: a value set back to exactly its default counts as default
     * again, while one differing by any rounding does not.
     */
    private boolean isDefault() {
        return gamma == RenderConstants.DEFAULT_GAMMA && saturation == RenderConstants.DEFAULT_SATURATION
                && contrast == RenderConstants.DEFAULT_CONTRAST && sharpness == RenderConstants.DEFAULT_SHARPNESS
                && temperature == RenderConstants.DEFAULT_COLOR_TEMPERATURE && tint == RenderConstants.DEFAULT_WHITE_BALANCE
                && shadow == RenderConstants.DEFAULT_SHADOW && exposure == RenderConstants.DEFAULT_HIGHLIGHT
                && hue == 0 && vignette == 0;
    }

    @Override
    public boolean draw() {
        // Returning false tells the caller nothing was rendered into the output FBO for this
        // frame.
        if (!enabled || isDefault()) {
            return false;
        }
        if (program == null) {
            program = FilterProgramFactory.createFilterProgram(FilterFactory.getColorAdjustFilter());
        }
        return drawProgram(program);
    }
}
