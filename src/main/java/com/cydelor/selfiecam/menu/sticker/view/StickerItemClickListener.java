/*
 * Sends a click on one sticker row to its adapter, with the position captured when the row was
 * bound.
 */
package com.cydelor.selfiecam.menu.sticker.view;

import android.view.View;

class StickerItemClickListener implements View.OnClickListener {
    final StickerAdapter adapter;
    final int position;

    StickerItemClickListener(StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClicked(position);
    }
}
