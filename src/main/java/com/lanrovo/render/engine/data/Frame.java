package com.lanrovo.render.engine.data;

/**
 * A photo frame drawn around the picture by the frame effect.
 */
public class Frame {
}
