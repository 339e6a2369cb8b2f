package com.cydelor.selfiecam.menu.captureframe;

/**
 * Names and default progress of the virtual modes: 1 circular, 2 triangle, 3 hexagon, 4 heart,
 * 5 rubber, 6 help video.
 */
public final class VirtualModeUtil {
    private static final String[] NAMES = {"circular", "triangle", "hexagon", "heartshaped", "erase", "course"};

    public static String getModeName(int mode) {
        return mode >= 1 && mode <= NAMES.length ? NAMES[mode - 1] : String.valueOf(mode);
    }

    public static int getDefaultProgress(int mode) {
        return 50;
    }
}
