/*
 * Keeps the head of a linked chain of makeup layers, each with a type, strength, path and
 * rectangle; the effect is invalid until a head is set, and toString walks the chain from that
 * head.
 */
package com.cydelor.render.param;

import android.graphics.Rect;

/**
 * Makeup as a chain of layers, each one makeup part with its own strength.
 */
public class MakeupEffect extends Effect {
    public boolean resChanged;
    public boolean encrypt;
    private MakeupLayer makeupLayer;

    public MakeupLayer getMakeupLayer() {
        return makeupLayer;
    }

    public void setMakeupLayer(MakeupLayer makeupLayer) {
        this.makeupLayer = makeupLayer;
    }

    @Override
    public boolean isInvalid() {
        return makeupLayer == null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("MakeupEffect{");
        // Each layer appends "type:strength ", so type 2 at 0.5 gives "2:0.5 "; with no head the
        // loop never runs and the result is "MakeupEffect{}".
        for (MakeupLayer layer = makeupLayer; layer != null; layer = layer.next) {
            sb.append(layer.type).append(':').append(layer.strength).append(' ');
        }
        return sb.append('}').toString();
    }

    public static class MakeupLayer {
        public int type;
        public float strength;
        public String path;
        public Rect rect = new Rect();
        public MakeupLayer next;
    }
}
