package com.cydelor.selfiecam.edit;

class ShowSubMenuRunnable implements Runnable {
    final PicEditActivity activity;

    ShowSubMenuRunnable(PicEditActivity picEditActivity) {
        activity = picEditActivity;
    }

    @Override
    public void run() {
        // Shows the new menu and registers SubMenuCloseListener, so closing it brings previousMenu
        // back.
        activity.menuContainer.removeView(activity.previousMenu);
        activity.currentMenu.show(200);
        activity.currentMenu.setOnMenuCloseListener(new SubMenuCloseListener(this));
    }
}
