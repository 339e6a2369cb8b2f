/*
 * Selects a function row when tapped. It moves the adapter's selection to this row, redraws the
 * new and old rows, and reports the row's function id to the adapter's select listener.
 */
package com.cydelor.selfiecam.menu.beauty;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ItemClickListener implements View.OnClickListener {

  final FunctionAdapter adapter;
  final int position;

  ItemClickListener(FunctionAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    // Tapping the row that is already selected changes nothing and does not call the listener.
    if (adapter.selectedPosition == position) return;
    final int formerPosition = adapter.selectedPosition;
    adapter.selectedPosition = position;

    adapter.notifyItemChanged(adapter.selectedPosition);
    // With no previous selection (NO_POSITION) only the new row is redrawn.
    if (RecyclerView.NO_POSITION != formerPosition) {
      adapter.notifyItemChanged(formerPosition);
    }

    if (adapter.selectListener != null) {
      // The position captured at bind time is mapped to its function id, which is element 0 of
      // that row.
      adapter.selectListener.onFunctionSelected(adapter.functionItems.get(position)[0]);
    }
  }
}
