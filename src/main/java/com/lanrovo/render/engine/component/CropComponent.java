package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.RectF;


/**
 * Crops the centre of the frame to the ratio width / height. A ratio of 0 or less, or a frame
 * already of that ratio, is left as it is.
 */
public class CropComponent extends BaseComponent {
    private float ratio = 0;

    public CropComponent(Context context) {
        super(context, ComponentType.Crop);
        init(context, false);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public boolean draw() {
        if (ratio <= 0 || outputFbo == null || inputTexture == null) {
            return false;
        }
        int w = inputTexture.getWidth();
        int h = inputTexture.getHeight();
        if (w == 0 || h == 0) {
            return false;
        }
        // Keeps the full width when the frame is taller than the ratio, else the full height. For
        // example 720x1280 at 0.75 becomes 720x960.
        int cw = w;
        int ch = (int) (w / ratio);
        if (ch > h) {
            ch = h;
            cw = (int) (h * ratio);
        }
        cw = cw / 2 * 2;
        ch = ch / 2 * 2;
        if (cw == w && ch == h) {
            return false;
        }
        float left = (w - cw) / 2.0f / w;
        float top = (h - ch) / 2.0f / h;
        outputFbo.setTexSize(cw, ch);
        emptyProgram().setRegion(new RectF(left, top, 1 - left, 1 - top));
        return drawProgram(program);
    }

    @Override
    public boolean supportsInPlace() {
        return false;
    }
}
