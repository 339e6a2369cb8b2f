// Stand-in for the bzmedia size tactics: the standard video size that fits a screen.
package com.cydelor.bzmedia.recorder;

import com.cydelor.bzmedia.bean.VideoSize;

public class VideoTacticsManager {
    private static final int[] WIDTHS = {1080, 720, 480};

    /**
     * The largest standard width (1080, 720, 480) not above the screen's short side, or the short
     * side itself when it is smaller, with the screen's shape; both sides even.
     */
    public static VideoSize getFitVideoSize(int screenWidth, int screenHeight) {
        int shortSide = Math.min(screenWidth, screenHeight);
        int longSide = Math.max(screenWidth, screenHeight);
        int width = shortSide;
        for (int w : WIDTHS) {
            if (shortSide >= w) {
                width = w;
                break;
            }
        }
        int height = shortSide > 0 ? (int) ((long) width * longSide / shortSide) : 0;
        return new VideoSize(width & ~1, height & ~1);
    }
}
