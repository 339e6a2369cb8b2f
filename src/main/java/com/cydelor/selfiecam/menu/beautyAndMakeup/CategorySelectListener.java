package com.cydelor.selfiecam.menu.beautyAndMakeup;

import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.menu.category.CategoryItem;

/**
 * A makeup category was picked: its items are listed and the item level slides in.
 */
class CategorySelectListener implements ItemSelectCallbacks.ItemSelectListener {
    final BeautyAndMakeupMenu menu;

    CategorySelectListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemSelected(Object item, int position) {
        CategoryItem category = (CategoryItem) item;
        menu.selectedMakeupIndex = category.index;
        menu.selectMakeup(category.index);
        menu.animateSubMenu(true);
    }
}
