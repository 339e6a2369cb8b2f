package com.lanrovo.render.engine.filter;

/**
 * Neutral values of the colour adjustments: at these the frame is left unchanged.
 */
public class RenderConstants {
    public static final float DEFAULT_SATURATION = 1.0f;
    public static final float DEFAULT_GAMMA = 1.0f;
    public static final float DEFAULT_SHARPNESS = 0.0f;
    public static final float DEFAULT_CONTRAST = 1.0f;
    public static final float DEFAULT_WHITE_BALANCE = 0.0f;
    public static final float DEFAULT_SHADOW = 0.0f;
    public static final float DEFAULT_HIGHLIGHT = 0.0f;
    public static final float DEFAULT_COLOR_TEMPERATURE = 0.0f;
}
