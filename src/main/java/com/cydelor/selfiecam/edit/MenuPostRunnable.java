package com.cydelor.selfiecam.edit;

/**
 * Opens the menu of the item the main menu starts with, once the menu is laid out.
 */
class MenuPostRunnable implements Runnable {
    final PicEditActivity activity;

    MenuPostRunnable(PicEditActivity picEditActivity) {
        this.activity = picEditActivity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.switchMenu(activity.mainMenu.getSelectedMenu());
    }
}
