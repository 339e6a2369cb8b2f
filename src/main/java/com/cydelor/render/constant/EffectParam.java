package com.cydelor.render.constant;

/**
 * Key of one effect in the engine: its type, the tool id the native side created for it and its
 * draw order.
 */
public class EffectParam {
    public final int type;
    public final int id;
    public int order;

    public EffectParam(int type, int id, int order) {
        this.type = type;
        this.id = id;
        this.order = order;
    }

    @Override
    public String toString() {
        return "EffectParam{type=" + type + ", id=" + id + ", order=" + order + "}";
    }
}
