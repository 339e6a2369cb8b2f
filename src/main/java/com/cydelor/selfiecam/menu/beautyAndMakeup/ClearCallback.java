/*
 * Holds the beauty-and-makeup menu so the dialog buttons can reach its param store, adapters and
 * views.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.view.View;

import com.cydelor.selfiecam.view.BaseMessageDialog;

/**
 * Clear-all dialog callback: confirming removes every makeup and sends the change; cancelling only
 * closes the dialog.
 */
class ClearCallback implements BaseMessageDialog.DialogCallback {
    final BeautyAndMakeupMenu menu;

    ClearCallback(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onPositive() {
        menu.paramManager.getParamStore().getMakeupParam().clear();
        // Category marks are read from the makeup params, so the whole category list is redrawn
        // after clearing.
        menu.categoryAdapter.notifyDataSetChanged();
        menu.itemAdapter.setSelectedPath("");
        menu.showMakeupStrength(null);
        // With nothing left to clear, the button is hidden but keeps its space.
        menu.clearButton.setVisibility(View.INVISIBLE);
        menu.paramManager.notifyListener(new int[] { 2 });
    }

    @Override
    public void onNegative() {
        menu.clearDialog.dismiss();
    }
}
