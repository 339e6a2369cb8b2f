/*
 * Callback for a selected sticker and for an action name with an integer value.
 */
package com.cydelor.render.sticker;

public interface StickerListener {
    void onStickerSelected(Sticker sticker);

    void onStickerAction(String action, int value);
}
