/*
 * Forwards a click on one filter row to its adapter, with the position fixed when the row was
 * bound.
 */
package com.cydelor.selfiecam.menu.filter;

import android.view.View;

class FilterItemClickListener implements View.OnClickListener {
    final FilterAdapter adapter;
    final int position;

    FilterItemClickListener(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClicked(position);
    }
}
