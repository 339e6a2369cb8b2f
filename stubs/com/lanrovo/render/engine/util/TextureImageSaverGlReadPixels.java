// Stand-in for the glReadPixels texture saver: the plain saver stand-in at a fixed output size.
package com.lanrovo.render.engine.util;

public class TextureImageSaverGlReadPixels extends TextureImageSaver {

    public TextureImageSaverGlReadPixels(int width, int height) {
        super(width, height);
    }
}
