package com.cydelor.render.effect;

public class BeautyParam2 extends Effect {
    public int mode;
    public float strength;

    @Override
    public String toString() {
        return "BeautyParam2{mode=" + mode + ", strength=" + strength + "}";
    }
}
