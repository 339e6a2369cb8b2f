package com.cydelor.selfiecam.menu.filter;

import android.text.TextUtils;

import com.cydelor.selfiecam.resource.bean.FilterWrapper;

/**
 * The original filter (the picture as it is) heads the filter list.
 */
public class FilterUtil {
    public static final String ORIGINAL_PATH = "filters/original";

    public static boolean isOriginal(FilterWrapper filter) {
        return TextUtils.equals(filter.getPath(), ORIGINAL_PATH);
    }
}
