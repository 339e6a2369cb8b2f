/*
 * StickerListener whose two callbacks have empty bodies, so sticker selection and sticker action
 * events passed to it cause nothing to happen.
 */
package com.cydelor.selfiecam.edit;

import com.cydelor.render.sticker.Sticker;
import com.cydelor.render.sticker.StickerListener;

class EmptyStickerListener implements StickerListener {
    final EditView renderView;

    EmptyStickerListener(EditView editRenderView) {
        this.renderView = editRenderView;
    }

    @Override // com.cydelor.render.sticker.StickerListener
    public void onStickerSelected(Sticker sticker) {
    }

    @Override // com.cydelor.render.sticker.StickerListener
    public void onStickerAction(String action, int value) {
    }
}
