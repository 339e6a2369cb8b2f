/*
 * Click handler for one row of the capture mode adapter. Using the row's mode id, element 0 of its
 * items entry, it decides whether to report the mode, report a reselection, or move the selection.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

class ModeItemClickListener implements View.OnClickListener {
    final CaptureModeAdapter adapter;
    final int position;

    ModeItemClickListener(CaptureModeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // An item listener that returns false vetoes the click.
        if (this.adapter.itemListener != null && !this.adapter.itemListener.accept()) {
            return;
        }
        // Mode 6 is reported on every tap and never becomes the selected row.
        if (this.adapter.listener != null && this.adapter.items.get(this.position)[0] == 6) {
            this.adapter.listener.onModeSelected(6);
            return;
        }
        // Tapping the already selected row reports again only for mode 5; other modes do nothing.
        if (this.adapter.selectedPosition == this.position) {
            if (this.adapter.listener != null && this.adapter.items.get(this.position)[0] == 5) {
                this.adapter.listener.onModeSelected(5);
            }
        } else {
            // Both the new and old rows are redrawn; -1 means no row was selected before.
            int oldPosition = this.adapter.selectedPosition;
            this.adapter.selectedPosition = this.position;
            this.adapter.notifyItemChanged(this.adapter.selectedPosition);
            if (-1 != oldPosition) {
                this.adapter.notifyItemChanged(oldPosition);
            }
            if (this.adapter.listener != null) {
                this.adapter.listener.onModeSelected(this.adapter.items.get(this.position)[0]);
            }
        }
    }
}
