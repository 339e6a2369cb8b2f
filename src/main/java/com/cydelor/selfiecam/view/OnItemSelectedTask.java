package com.cydelor.selfiecam.view;

/**
 * notifies the item selected listener of the current selection
 */
class OnItemSelectedTask implements Runnable {
    final WheelMenu menu;

    OnItemSelectedTask(final WheelMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        // Reads the selection when run; itemSelectedListener must be non-null.
        menu.itemSelectedListener.onItemSelected(menu.getSelectedItem());
    }
}
