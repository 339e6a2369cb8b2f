package com.cydelor.render.effect;

public class BrightnessEffect extends Effect {
    public float brightness;
}
