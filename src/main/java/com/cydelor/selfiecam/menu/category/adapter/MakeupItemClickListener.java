/*
 * Holds a makeup row's bound position and sends taps on that row to the adapter's selectItem,
 * which ignores a tap on the row already selected.
 */
package com.cydelor.selfiecam.menu.category.adapter;

import android.view.View;

class MakeupItemClickListener implements View.OnClickListener {
    final MakeupItemAdapter adapter;
    final int position;

    MakeupItemClickListener(MakeupItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectItem(position);
    }
}
