package com.cydelor.common.utils;

/**
 * The same helper as {@link DisplayUtil}, under the name its callers import.
 */
public class ScreenUtil extends DisplayUtil {
}
