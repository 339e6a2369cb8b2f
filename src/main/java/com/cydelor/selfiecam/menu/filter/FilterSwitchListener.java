package com.cydelor.selfiecam.menu.filter;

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
        menu.takeFilterStrength();
        menu.updateStrength();
    }
}
