package com.cydelor.selfiecam.edit;

import com.cydelor.selfiecam.menu.MenuBase;

class G implements MenuBase.OnMenuCloseListener {
    final H owner;

    G(H h) {
        owner = h;
    }

    @Override
    public void onClose() {
        // F is posted with the same 200 ms delay as the hide, so the swap happens after the hide.
        owner.activity.currentMenu.hide(200);
        owner.activity.handler.postDelayed(new F(this), 200);
    }
}
