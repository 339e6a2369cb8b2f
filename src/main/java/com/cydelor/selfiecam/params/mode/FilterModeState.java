package com.cydelor.selfiecam.params.mode;

import com.cydelor.selfiecam.resource.bean.FilterWrapper;

/**
 * The filter in use and, for the editor, its strength (unset until first set).
 */
public class FilterModeState {
    private FilterWrapper filter;
    private float strength = -1f;

    public FilterWrapper getFilter() {
        return filter;
    }

    public void setFilter(FilterWrapper filter) {
        this.filter = filter;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * The strength set last, or defaultValue while none was set.
     */
    public float getStrength(float defaultValue) {
        return strength < 0 ? defaultValue : strength;
    }
}
