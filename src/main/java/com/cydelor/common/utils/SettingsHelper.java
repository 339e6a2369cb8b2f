package com.cydelor.common.utils;

/**
 * Screen settings shared across the app.
 */
public final class SettingsHelper {

    private static volatile boolean hasAdToolbar;

    private SettingsHelper() {
    }

    /**
     * Whether the current screen shows an ad toolbar.
     */
    public static void setHasAdToolbar(boolean hasToolbar) {
        hasAdToolbar = hasToolbar;
    }
}
