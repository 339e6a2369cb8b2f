/*
 * Hands the tapped item to StickerMenu.selectSticker. The null none entry passes the cast and
 * means clear.
 */
package com.cydelor.selfiecam.menu.sticker.view;

import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.resource.model.StickerResource;

class StickerSelectListener implements ItemSelectCallbacks.ItemSelectListener {
    final StickerMenu menu;

    StickerSelectListener(StickerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemSelected(Object item, int position) {
        menu.selectSticker((StickerResource) item);
    }
}
