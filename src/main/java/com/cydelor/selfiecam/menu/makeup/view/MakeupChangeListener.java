/*
 * Receives item picks from the item adapter, stores them in the shared makeup parameters under
 * their category index, then refreshes the strength bar and pushes the params.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import com.cydelor.selfiecam.menu.category.adapter.MakeupItemAdapter;
import com.cydelor.selfiecam.params.mode.MakeupParam;
import com.cydelor.selfiecam.resource.bean.Makeup;

class MakeupChangeListener implements MakeupItemAdapter.MakeupChangeCallback {

    final MakeupMenu menu;

    MakeupChangeListener(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onMakeupChanged(int makeupIndex, Makeup makeup) {
        // Picks that arrive while the levels are switching are dropped, and nothing is stored.
        if (menu.switching) {
            return;
        }
        MakeupParam makeupParam = menu.paramManager.getParamStore().getMakeupParam();
        // The category is flagged as changed before its makeup is stored, and a null makeup makes
        // updateStrength hide the bar with progress 0.
        makeupParam.setChangeMakeups(makeupIndex, true);
        makeupParam.getParams().put(makeupIndex, makeup);
        menu.updateStrength(makeup);
        menu.updateParams();
    }
}
