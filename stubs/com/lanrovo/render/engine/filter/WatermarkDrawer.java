// Stand-in for the GL watermark drawer: draws the texture, then the watermark image's opaque pixels where the matrix places it, into the current framebuffer stand-in.
package com.lanrovo.render.engine.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class WatermarkDrawer {
    private Bitmap image = null;
    private Matrix matrix = null;
    private Texture texture = null;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void draw() {
        FBO.drawToTarget(texture);
        Texture target = FBO.target(0, 0);
        if (image == null || matrix == null || target == null || target.getBitmap() == null) {
            return;
        }
        RectF place = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(place);
        Bitmap dst = target.getBitmap();
        int left = Math.max(0, (int) place.left), top = Math.max(0, (int) place.top);
        int right = Math.min(dst.getWidth(), (int) place.right), bottom = Math.min(dst.getHeight(), (int) place.bottom);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int sx = (int) ((x - place.left) * image.getWidth() / place.width());
                int sy = (int) ((y - place.top) * image.getHeight() / place.height());
                int color = image.getPixel(Math.min(sx, image.getWidth() - 1), Math.min(sy, image.getHeight() - 1));
                // Any pixel that is not fully transparent replaces the target pixel unblended in
                // this stub, unlike a blended GL draw.
                if ((color >>> 24) != 0) {
                    dst.setPixel(x, y, color);
                }
            }
        }
    }

    public void recycle() {
        image = null;
        texture = null;
    }
}
