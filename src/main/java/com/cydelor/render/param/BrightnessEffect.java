/*
 * One brightness value for the edit engine, printed by toString.
 */
package com.cydelor.render.param;

public class BrightnessEffect extends Effect {
    public float brightness;

    @Override
    public String toString() {
        return "BrightnessEffect{brightness=" + brightness + "}";
    }
}
