/*
 * Posted by MenuBase.hideAfterDelay so a menu's onMenuHide runs later on the view's message queue.
 */
package com.cydelor.selfiecam.menu;

class MenuActionRunnable implements Runnable {
    final MenuBase menu;

    MenuActionRunnable(MenuBase menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.onMenuHide();
    }
}
