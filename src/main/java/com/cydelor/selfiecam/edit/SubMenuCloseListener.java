package com.cydelor.selfiecam.edit;

import com.cydelor.selfiecam.menu.MenuBase;

class SubMenuCloseListener implements MenuBase.OnMenuCloseListener {
    final ShowSubMenuRunnable owner;

    SubMenuCloseListener(ShowSubMenuRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void onClose() {
        // RestorePreviousMenuRunnable is posted with the same 200 ms delay as the hide, so the swap
        // happens after the hide.
        owner.activity.currentMenu.hide(200);
        owner.activity.handler.postDelayed(new RestorePreviousMenuRunnable(this), 200);
    }
}
