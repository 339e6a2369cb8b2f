package com.cydelor.selfiecam.menu.filter;

import com.cydelor.selfiecam.resource.bean.FilterWrapper;

/**
 * The current filter was switched elsewhere (a swipe on the preview): the list follows it.
 */
class FilterSwitchListener implements FilterManager.FilterChangeListener {
    final FilterMenu menu;

    FilterSwitchListener(FilterMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onFilterChanged(int index) {
        menu.filterAdapter.setSelectedPosition(index);
        // The new filter brings its own strength, as a choice in the list does.
        FilterWrapper filter = menu.paramManager.getParamStore().getFilterState().getFilter();
        if (filter != null) {
            menu.paramManager.getParamStore().getFilterState().setStrength(filter.getStrength());
        }
        menu.updateStrength();
    }
}
