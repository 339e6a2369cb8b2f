/*
 * Casts the selected item to its folder path (null for none) and hands it, with the manager index,
 * to the menu.
 */
package com.cydelor.selfiecam.menu.atmosphere;

import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;

class AtmosphereSelectListener implements ItemSelectCallbacks.ItemSelectListener {
    final AtmosphereMenu menu;

    AtmosphereSelectListener(AtmosphereMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemSelected(Object item, int index) {
        menu.selectAtmosphere((String) item, index);
    }
}
