/*
 * Forwards a click on a row to the adapter, with the position captured when that row was bound.
 */
package com.cydelor.selfiecam.menu.atmosphere;

import android.view.View;

class AtmosphereItemClickListener implements View.OnClickListener {
    final AtmosphereAdapter adapter;
    final int position;

    AtmosphereItemClickListener(AtmosphereAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClicked(position);
    }
}
