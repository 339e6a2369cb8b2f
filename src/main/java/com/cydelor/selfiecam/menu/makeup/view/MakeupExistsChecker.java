/*
 * Tells the category adapter whether a category index currently has a makeup stored in the shared
 * makeup parameters, by checking the lookup for that index against null.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import com.cydelor.selfiecam.menu.MenuModeChecker;

class MakeupExistsChecker implements MenuModeChecker {

    final MakeupMenu menu;

    MakeupExistsChecker(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean checkMode(int index) {
        return menu.paramManager.getParamStore().getMakeupParam().getParams().get(index) != null;
    }
}
