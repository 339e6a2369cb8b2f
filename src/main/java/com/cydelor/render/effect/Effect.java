package com.cydelor.render.effect;

/**
 * Root of every effect the engines keep. dirty asks the engine to reload the effect's resources
 * on its next apply.
 */
public abstract class Effect {
    public boolean dirty = true;

    /**
     * An invalid effect is skipped by the engines.
     */
    public boolean isInvalid() {
        return false;
    }
}
