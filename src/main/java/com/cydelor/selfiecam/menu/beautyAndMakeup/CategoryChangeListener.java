package com.cydelor.selfiecam.menu.beautyAndMakeup;

import com.cydelor.selfiecam.menu.MenuModeChecker;

/**
 * A category is marked when a makeup of it is applied.
 */
class CategoryChangeListener implements MenuModeChecker {
    final BeautyAndMakeupMenu menu;

    CategoryChangeListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean checkMode(int index) {
        return menu.paramManager.getParamStore().getMakeupParam().getParams().get(index) != null;
    }
}
