package com.cydelor.selfiecam.widget;

import android.view.View;

/**
 * Lays a view out again after its size was changed during a layout pass.
 */
class SeekBarRelayout implements Runnable {
    final View view;

    SeekBarRelayout(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
    }
}
