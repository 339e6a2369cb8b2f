package com.cydelor.render.sticker;

import android.content.Context;
import android.util.SparseArray;

/**
 * Keeps one Sticker per sticker tool and hands the engine the callback that updates it.
 */
public class StickerManager {
    private final SparseArray<Sticker> stickers = new SparseArray<>();

    public StickerManager(Context context) {
    }

    public StickerListener getCallback(int id) {
        Sticker sticker = stickers.get(id);
        if (sticker == null) {
            sticker = new Sticker(id);
            stickers.put(id, sticker);
        }
        return new StickerStateListener(sticker);
    }

    /**
     * Forgets the actions reported so far; the stickers stay registered.
     */
    public void release() {
        for (int i = 0; i < stickers.size(); i++) {
            stickers.valueAt(i).action = null;
            stickers.valueAt(i).value = 0;
        }
    }

    public void destroy() {
        stickers.clear();
    }
}
