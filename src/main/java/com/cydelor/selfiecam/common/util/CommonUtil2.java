/*
 * Static helpers that pass storage checks to MemoryInfo, compare free space against fixed
 * thresholds, and put an alpha value into an ARGB color.
 */
package com.cydelor.selfiecam.common.util;

import com.cydelor.common.utils.MemoryInfo;

public class CommonUtil2 {

    /**
     * 0x200000 is 2,097,152 and 0x400000 is 4,194,304; both checks use strict greater-than.
     */
    private static final long _2M = 0x200000L;
    private static final long _4M = 0x400000L;

    public static boolean isStorageReady() {
        return MemoryInfo.isStorageReady();
    }

    public static boolean hasSpaceOver2Mb() {
        return MemoryInfo.getAvailableSize() > _2M;
    }

    public static boolean hasSpaceOver4Mb() {
        return MemoryInfo.getAvailableSize() > _4M;
    }

    public static boolean isStorageLow() {
        return MemoryInfo.isStorageLow();
    }

    public static int withAlpha(float alpha, int color) {
        // Alpha is scaled to 0..255, truncated and clamped, so 0.5 gives 127 and withAlpha(0.5f,
        // 0xFF00FF00) returns 0x7F00FF00; the color's own alpha byte is discarded.
        alpha = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (int) alpha << 24 | (color & 0xFFFFFF);
    }
}
