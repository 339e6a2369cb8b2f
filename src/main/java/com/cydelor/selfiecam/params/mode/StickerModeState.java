package com.cydelor.selfiecam.params.mode;

import com.cydelor.selfiecam.resource.model.StickerResource;

/**
 * The sticker in use and the one-shot requests the sticker menu leaves for the screen: clear it,
 * re-apply its filter (mode chosen), re-apply its makeups (strength changed).
 */
public class StickerModeState {
    private StickerResource sticker;
    public boolean needClear;
    public boolean needChangeFilter;
    public boolean needChangeMakeup;

    public StickerResource getSticker() {
        return sticker;
    }

    public void setSticker(StickerResource sticker) {
        this.sticker = sticker;
    }

    /**
     * The sticker's makeup strength, or defaultValue with no sticker.
     */
    public float getStrength(float defaultValue) {
        return sticker == null ? defaultValue : sticker.getStrength();
    }
}
