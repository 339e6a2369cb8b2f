package com.cydelor.selfiecam.menu.beautyAndMakeup;

import com.cydelor.selfiecam.menu.MenuModeChecker;
import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;

/**
 * A beauty function counts as modified when its stored value differs from the mode's default.
 */
class ModifiedChecker implements MenuModeChecker {
    final BeautyAndMakeupMenu menu;

    ModifiedChecker(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean checkMode(int functionId) {
        int defaultValue = BeautyDefaults.getDefaultValue(menu.preview, functionId);
        return menu.beautyParam.get(functionId, defaultValue) != defaultValue;
    }
}
