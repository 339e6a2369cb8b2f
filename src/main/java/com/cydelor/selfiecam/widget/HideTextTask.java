/*
 * Delayed task of an AutoHideTextView; it calls setShow(false), which also drops any other pending
 * hide before hiding.
 */
package com.cydelor.selfiecam.widget;

/**
 * Hides an AutoHideTextView.
 */
class HideTextTask implements Runnable {
    final AutoHideTextView view;

    HideTextTask(AutoHideTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setShow(false);
    }
}
