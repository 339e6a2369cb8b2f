/*
 * Click handler for one menu row. It moves the adapter's selection to this row unless the row is
 * already selected or the interceptor refuses. It then refreshes both the new and the old row and
 * reports the old and new menu ids to selectListener.
 */
package com.cydelor.selfiecam.edit;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MainMenuAdapter adapter;
    final int position;

    ItemClickListener(MainMenuAdapter mainMenuAdapter, int position) {
        this.adapter = mainMenuAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Clicking the selected row again does nothing and triggers no callback.
        if (this.adapter.selectedPosition == this.position) {
            return;
        }
        // The selection moves unless an interceptor refuses it
        if (this.adapter.interceptor == null || this.adapter.interceptor.shouldSelect(this.adapter.items.get(this.position)[0])) {
            int previousPosition = this.adapter.selectedPosition;
            this.adapter.selectedPosition = this.position;
            // Both rows are rebound, so the new row draws as selected and the old one as
            // unselected.
            this.adapter.notifyItemChanged(this.adapter.selectedPosition);
            this.adapter.notifyItemChanged(previousPosition);
            if (this.adapter.selectListener != null) {
                // Slot 0 is the menu id. With the items from loadItems, moving from row 0 to row 2
                // reports (3, 9, 2).
                this.adapter.selectListener.onSelected(this.adapter.items.get(previousPosition)[0], this.adapter.items.get(this.position)[0], this.position);
            }
        }
    }
}
