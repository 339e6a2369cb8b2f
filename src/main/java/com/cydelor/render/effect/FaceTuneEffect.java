package com.cydelor.render.effect;

public class FaceTuneEffect extends Effect {
    public int mode;
    public float strength;
}
