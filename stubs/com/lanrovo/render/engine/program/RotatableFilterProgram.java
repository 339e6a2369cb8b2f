// Stand-in for the rotating GL filter program: draws its input turned by the set angle (multiples of 90) into the current framebuffer stand-in.
package com.lanrovo.render.engine.program;

import android.graphics.Bitmap;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class RotatableFilterProgram extends FilterDrawer {
    private int rotation = 0;

    public RotatableFilterProgram(Filter filter) {
        super(filter);
    }

    /**
     * The aspect ratio is ignored in this stub, and draw rounds other angles down to a multiple of
     * 90, so 100 turns by 90 and -30 (kept as 330) by 270.
     */
    public void setRotation(int rotation, float aspectRatio) {
        this.rotation = ((rotation % 360) + 360) % 360;
    }

    @Override
    public void draw() {
        if (inputTexture == null || inputTexture.getBitmap() == null || rotation / 90 % 4 == 0) {
            super.draw();
            return;
        }
        Bitmap src = inputTexture.getBitmap();
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int turns = rotation / 90 % 4;
        int ow = turns % 2 == 1 ? h : w, oh = turns % 2 == 1 ? w : h;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx, ny;
                if (turns == 1) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (turns == 2) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                out[ny * ow + nx] = in[y * w + x];
            }
        }
        Texture turned = new Texture();
        turned.allocate(ow, oh);
        turned.getBitmap().setPixels(out, 0, ow, 0, 0, ow, oh);
        FBO.drawToTarget(turned);
        turned.recycle();
    }
}
