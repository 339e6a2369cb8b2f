package com.lanrovo.render.engine.filter;

/**
 * The viewport the preview is drawn in, in surface pixels.
 */
public class PreviewViewport {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
}
