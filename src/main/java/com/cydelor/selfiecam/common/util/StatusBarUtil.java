/*
 * Reads the status-bar height from the system dimension resource and detects whether the screen
 * has a notch. On API 28 and later, hasNotch asks the decor view's root insets for a display
 * cutout. On older releases it picks a vendor probe by Build.MANUFACTURER. Most of these probes
 * call hidden platform classes through reflection and report false when reflection fails.
 */
package com.cydelor.selfiecam.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;

import com.cydelor.common.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system has no status_bar_height resource, the identifier is 0 and the method
        // returns 0.
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        Logger.log("StatusBarUtil", "statusbar height " + result);
        return result;
    }

    private static boolean hasHuaweiNotch(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // hasNotchInScreen is invoked with the class object as receiver, which works for a
            // static method; any exception, including a missing class, gives false.
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    private static boolean hasOppoNotch(Activity activity) {
        // This probe only checks a system feature flag, with no reflection.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Activity activity) {
        boolean ret = false;
        try {
            Class ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Any reflection failure is printed and treated as no notch.
            ret = (boolean) method.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private static boolean hasXiaomiNotch(Activity activity) {
        if (activity == null) {
            return false;
        }
        int result = 0;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            @SuppressWarnings ("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings ("rawtypes")
            Class[] paramTypes = { String.class, int.class };
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = { new String("ro.miui.notch"), new Integer(0) };
            // The property defaults to 0 when unset, and only a value of exactly 1 counts as a
            // notch. Any caught reflection error leaves result at 0.
            result = (int) getInt.invoke(SystemProperties, params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result == 1;
    }

    public static boolean hasNotch(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean notch = false;
        // getRootWindowInsets is null until the decor view is attached, so calling this too early
        // reports no notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View dv = activity.getWindow().getDecorView();
            if (dv != null) {
                WindowInsets insets = dv.getRootWindowInsets();
                if (insets != null) {
                    notch = (insets.getDisplayCutout() != null);
                }
            }
        } else {
            String manufacturer = Build.MANUFACTURER;
            // An empty manufacturer, or a vendor not listed, reports no notch; names are compared
            // ignoring case.
            if (TextUtils.isEmpty(manufacturer)) {
                notch = false;
            } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                notch = hasHuaweiNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                notch = hasXiaomiNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                notch = hasOppoNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                notch = hasVivoNotch(activity);
            }
        }
        return notch;
    }
}
