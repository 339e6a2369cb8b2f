/*
 * Handles a tap on a category. It records the category's index as selectedIndex, loads its items,
 * starts the switch into the item level and reports an analytics event.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.menu.category.CategoryItem;
import com.cydelor.selfiecam.menu.makeup.MakeupNameMapper;

class MakeupSelectListener implements ItemSelectCallbacks.ItemSelectListener {

    final MakeupMenu menu;

    MakeupSelectListener(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemSelected(Object item, int type) {
        CategoryItem categoryItem = (CategoryItem) item;
        // 切换到二级菜单
        menu.selectedIndex = categoryItem.index;
        // selectedIndex has to be set before the switch, because the strength listener and the
        // end-of-animation listeners read it.
        menu.selectItem(categoryItem.index);
        menu.switchLevel(true);
        String eventValue = MakeupNameMapper.getEventName(categoryItem.type);
        // Events are sent only for types the mapper names: preview sends camera_makeup_click with
        // feature, and edit mode sends edit_button_click with makeup.
        if (eventValue != null) {
            if (menu.preview) {
                Analytics.onEvent(menu.getContext(), "camera_makeup_click",
                        "feature", eventValue);
            } else {
                Analytics.onEvent(menu.getContext(), "edit_button_click",
                        "makeup", eventValue);
            }
        }
    }
}
