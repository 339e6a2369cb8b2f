/*
 * A face tune mode and strength, with no checks of its own.
 */
package com.cydelor.render.param;

public class FaceTuneEffect extends Effect {
    public int mode;
    public float strength;
}
