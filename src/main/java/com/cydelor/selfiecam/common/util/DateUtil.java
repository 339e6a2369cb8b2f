/*
 * Formats today's date as eight digits, year then month then day, using one shared formatter.
 */
package com.cydelor.selfiecam.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static String formatToday() {
        return dateFormat.format(new Date());
    }
}
