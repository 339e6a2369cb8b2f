package com.lanrovo.camerabase.camerax;

import android.content.Context;
import android.util.Size;

import com.lanrovo.camerabase.base.CameraParam;
import com.lanrovo.camerabase.options.SessionType;
import com.lanrovo.camerabase.util.DisplayInfo;
import com.lanrovo.camerabase.util.PictureSizeValidator;

import java.util.List;

/**
 * Size choice of CameraXController.
 */
public class SizeSelector {

    /**
     * The size whose short side is at most the target preview size and whose long over short side
     * is nearest to displayRatio (4:3 for pictures), the larger on a tie; else the smallest size.
     */
    public static Size selectPreviewSize(CameraParam camParam, List<Size> choices, float displayRatio) {
        int target = DisplayInfo.getInstance().getTargetWidth();
        float wanted = camParam.getSessionType() == SessionType.PICTURE ? 4f / 3f : displayRatio;
        Size best = null;
        Size smallest = null;
        for (Size s : choices) {
            if (smallest == null || area(s) < area(smallest)) {
                smallest = s;
            }
            if (Math.min(s.getWidth(), s.getHeight()) > target) {
                continue;
            }
            if (best == null) {
                best = s;
                continue;
            }
            float d = Math.abs(longOverShort(s) - wanted);
            float bestD = Math.abs(longOverShort(best) - wanted);
            if (d < bestD || (d == bestD && area(s) > area(best))) {
                best = s;
            }
        }
        return best != null ? best : smallest;
    }

    /**
     * The smallest size of the preview's shape (4:3 when none has it) at least as wide as the
     * screen's long side that PictureSizeValidator accepts; else the largest accepted one of that
     * shape; else the first size.
     */
    public static Size selectPictureSize(Context context, boolean recordingVideo, CameraParam camParam,
                                         List<Size> choices, com.lanrovo.camerabase.base.Size screen) {
        com.lanrovo.camerabase.base.Size preview = camParam.getSizePreview();
        float ratio = preview.isZero() ? 4f / 3f
                : 1.0f * Math.max(preview.mWidth, preview.mHeight) / Math.min(preview.mWidth, preview.mHeight);
        int minWidth = recordingVideo ? 0 : Math.max(screen.mWidth, screen.mHeight);
        Size result = pick(context, choices, ratio, minWidth);
        if (result == null) {
            result = pick(context, choices, 4f / 3f, minWidth);
        }
        return result != null ? result : choices.get(0);
    }

    private static Size pick(Context context, List<Size> choices, float ratio, int minWidth) {
        Size smallestWide = null;
        Size largest = null;
        for (Size s : choices) {
            if (Math.abs(longOverShort(s) - ratio) > 0.01f
                    || !PictureSizeValidator.getInstance().isValidSize(context, s.getWidth(), s.getHeight())) {
                continue;
            }
            if (largest == null || area(s) > area(largest)) {
                largest = s;
            }
            if (Math.max(s.getWidth(), s.getHeight()) >= minWidth
                    && (smallestWide == null || area(s) < area(smallestWide))) {
                smallestWide = s;
            }
        }
        return smallestWide != null ? smallestWide : largest;
    }

    private static int area(Size s) {
        return s.getWidth() * s.getHeight();
    }

    private static float longOverShort(Size s) {
        return 1.0f * Math.max(s.getWidth(), s.getHeight()) / Math.min(s.getWidth(), s.getHeight());
    }
}
