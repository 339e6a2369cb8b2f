/*
 * Receives each integer code that StickerTriggerChecker reports during a frame's checks.
 */
package com.lanrovo.render.engine.trigger;

public interface TriggerListener {
    void onTrigger(int code);
}
