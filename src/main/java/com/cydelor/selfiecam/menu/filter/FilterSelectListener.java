/*
 * Turns a tap on a filter row into FilterMenu.selectFilter with its position. The item itself is
 * not used.
 */
package com.cydelor.selfiecam.menu.filter;

import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;

class FilterSelectListener implements ItemSelectCallbacks.ItemSelectListener {
    final FilterMenu menu;

    FilterSelectListener(FilterMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemSelected(Object item, int position) {
        menu.selectFilter(position);
    }
}
