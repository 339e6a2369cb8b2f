package com.cydelor.selfiecam.menu.captureframe;

/**
 * Lets a mode item tap through only past the menu's click interval.
 */
class VirtualItemListener {
    final CaptureVirtualMenu menu;

    VirtualItemListener(CaptureVirtualMenu menu) {
        this.menu = menu;
    }

    boolean accept() {
        return menu.isClickable();
    }
}
