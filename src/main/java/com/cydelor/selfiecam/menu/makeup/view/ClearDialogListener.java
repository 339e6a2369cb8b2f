/*
 * Callback for the clear-all confirmation dialog: confirming empties the stored makeup parameters,
 * redraws the categories, pushes the params and hides the clear title, while declining only
 * dismisses the dialog.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.view.View;

import com.cydelor.selfiecam.view.BaseMessageDialog;

class ClearDialogListener implements BaseMessageDialog.DialogCallback {

    final MakeupMenu menu;

    ClearDialogListener(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onPositive() {
        menu.paramManager.getParamStore().getMakeupParam().clear();
        menu.categoryAdapter.notifyDataSetChanged();
        menu.updateParams();
        menu.titleText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNegative() {
        menu.clearDialog.dismiss();
    }
}
