package com.cydelor.selfiecam.edit;

class H implements Runnable {
    final PicEditActivity activity;

    H(PicEditActivity picEditActivity) {
        activity = picEditActivity;
    }

    @Override
    public void run() {
        // Shows the new menu and registers G, so closing it brings previousMenu back.
        activity.menuContainer.removeView(activity.previousMenu);
        activity.currentMenu.show(200);
        activity.currentMenu.setOnMenuCloseListener(new G(this));
    }
}
