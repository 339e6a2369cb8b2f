// Stand-in for the GL filter program: draws its input texture into the current framebuffer stand-in; the shader effect is not applied.
package com.lanrovo.render.engine.program;

import android.graphics.RectF;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class FilterDrawer {
    protected final Filter filter;
    protected Texture inputTexture = null;
    protected float strength = 1.0f;
    private float[] particles = null;

    public FilterDrawer(Filter filter) {
        this.filter = filter;
    }

    public void setInputTexture(Texture texture) {
        this.inputTexture = texture;
    }

    public void prepare() {
    }

    public void setTexRatio(float ratio) {
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * The region, ratio, size and animation settings are ignored in this stub; draw copies the
     * whole input texture unchanged.
     */
    public void setRegion(RectF region) {
    }

    public void setTextureSize(int width, int height) {
    }

    public void setSize(int size) {
    }

    public void startAnimation() {
    }

    public float[] getParticles() {
        return particles;
    }

    public void setParticles(float[] particles) {
        this.particles = particles;
    }

    public void draw() {
        FBO.drawToTarget(inputTexture);
    }

    public void recycle() {
        inputTexture = null;
    }
}
