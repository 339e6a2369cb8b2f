/*
 * Fixed mode numbers: a list of four menu modes, and a test that matches three others.
 */
package com.cydelor.selfiecam.menu;

public final class MenuModes {
    public static int[] getMenuModes() {
        // Each call returns a new array, so callers may change it without affecting others.
        return new int[] {1, 2, 3, 10};
    }

    public static boolean isSpecialMode(int mode) {
        return mode == 4
                || mode == 5
                || mode == 6;
    }
}
