package com.cydelor.render.sticker;

/**
 * Records what the engine reports for one sticker tool.
 */
class StickerStateListener implements StickerListener {
    final Sticker sticker;

    StickerStateListener(Sticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onStickerSelected(Sticker selected) {
    }

    @Override
    public void onStickerAction(String action, int value) {
        sticker.action = action;
        sticker.value = value;
    }
}
