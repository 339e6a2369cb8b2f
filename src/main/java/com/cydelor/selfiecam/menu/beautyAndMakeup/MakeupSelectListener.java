package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.view.View;

import com.cydelor.selfiecam.menu.category.adapter.MakeupItemAdapter;
import com.cydelor.selfiecam.params.mode.MakeupParam;
import com.cydelor.selfiecam.resource.bean.Makeup;

/**
 * A makeup item was picked (null for none): it is stored for its category, marked changed and
 * sent to the screen; the strength bar follows it.
 */
class MakeupSelectListener implements MakeupItemAdapter.MakeupChangeCallback {
    final BeautyAndMakeupMenu menu;

    MakeupSelectListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onMakeupChanged(int index, Makeup makeup) {
        if (menu.levelAnimating) {
            return;
        }
        MakeupParam makeupParam = menu.paramManager.getParamStore().getMakeupParam();
        makeupParam.setChangeMakeups(index, true);
        makeupParam.getParams().put(index, makeup);
        menu.categoryAdapter.notifyDataSetChanged();
        menu.showMakeupStrength(makeup);
        if (menu.preview && menu.paramManager.hasMakeup()) {
            menu.clearButton.setVisibility(View.VISIBLE);
        }
        menu.paramManager.notifyListener(new int[] { 2 });
    }
}
