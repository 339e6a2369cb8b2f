/*
 * Keeps the head of a linked chain of makeup layers behind a getter and setter; the effect is
 * invalid until a head layer is set, and the layers' contents are not checked.
 */
package com.cydelor.render.effect;

import android.graphics.Rect;

/**
 * Makeup as a chain of layers, each one makeup part.
 */
public class MakeupEffect extends Effect {
    public boolean encrypt;
    private MakeupLayer layer;

    public MakeupLayer getLayer() {
        return layer;
    }

    public void setLayer(MakeupLayer layer) {
        this.layer = layer;
    }


    @Override
    public boolean isInvalid() {
        return layer == null;
    }

    public static class MakeupLayer {
        public int index;
        public float intensity;
        public String path;
        public Rect rect = new Rect();
        /**
         * Null ends the chain.
         */
        public MakeupLayer next;
    }
}
