/*
 * Muscle resource with encrypt and changed flags, a type, and a value that getFitnessValue returns
 * unchanged.
 */
package com.cydelor.render.param;

public class MuscleParam extends Effect {
    public String res;
    public boolean encrypt;
    public boolean resChanged;
    public int type;
    public float value;

    public float getFitnessValue() {
        return value;
    }
}
