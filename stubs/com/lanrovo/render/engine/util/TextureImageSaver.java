// Stand-in for the GL texture-to-file saver: writes the bound texture stand-in's pixels as a JPEG.
package com.lanrovo.render.engine.util;

import android.graphics.Bitmap;

import com.cydelor.mediabridgelib.gles.Texture;

import java.io.FileOutputStream;
import java.io.IOException;

public class TextureImageSaver {
    protected final int width;
    protected final int height;
    protected Texture texture = null;

    public TextureImageSaver(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void bindTexture(Texture texture) {
        this.texture = texture;
    }

    /**
     * Returns 1 when the file was written, 0 otherwise.
     */
    public int readPixelsToFile(String path) {
        if (texture == null || texture.getBitmap() == null || width <= 0 || height <= 0) {
            return 0;
        }
        Bitmap pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The pixels come from the bound texture, scaled to the saver's size, not from a GL read
        // of the framebuffer.
        Texture.copyPixels(texture.getBitmap(), pixels);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return pixels.compress(Bitmap.CompressFormat.JPEG, 100, out) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public void recycle() {
        texture = null;
    }
}
