package com.lanrovo.camerabase.camera1;

import android.content.Context;
import android.hardware.Camera;

import com.lanrovo.camerabase.base.CameraParam;
import com.lanrovo.camerabase.base.Size;
import com.lanrovo.camerabase.options.SessionType;
import com.lanrovo.camerabase.util.DisplayInfo;
import com.lanrovo.camerabase.util.PictureSizeValidator;

import java.util.List;

/**
 * Size choice of Camera1Controller.
 */
public class PreviewSizeChooser {

    /**
     * The preview size whose short side is at most the target preview size and whose long over
     * short side is nearest to ratio (4:3 for pictures), the larger on a tie. Without such a size
     * the smallest supported size is taken.
     */
    public static Camera.Size choose(CameraParam camParam, Camera.Parameters params, float ratio) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        int target = DisplayInfo.getInstance().getTargetWidth();
        float wanted = camParam.getSessionType() == SessionType.PICTURE ? 4f / 3f : ratio;
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size s : sizes) {
            int shortSide = Math.min(s.width, s.height);
            if (smallest == null || s.width * s.height < smallest.width * smallest.height) {
                smallest = s;
            }
            if (shortSide > target) {
                continue;
            }
            if (best == null) {
                best = s;
                continue;
            }
            float d = Math.abs(longOverShort(s) - wanted);
            float bestD = Math.abs(longOverShort(best) - wanted);
            if (d < bestD || (d == bestD && s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best != null ? best : smallest;
    }

    /**
     * The smallest picture size of the preview's shape (4:3 when none has it) that is at least
     * as wide as the screen's long side and that PictureSizeValidator accepts; else the largest
     * accepted one of that shape, else the first supported size.
     */
    public static Camera.Size choosePictureSize(Context context, boolean recordingVideo, Camera.Parameters params,
                                                Size screen, Size preview, int rotation) {
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        PictureSizeValidator.getInstance().setCameraOrientation(rotation);
        float ratio = preview != null && !preview.isZero()
                ? 1.0f * Math.max(preview.mWidth, preview.mHeight) / Math.min(preview.mWidth, preview.mHeight)
                : 4f / 3f;
        int minWidth = recordingVideo ? 0 : Math.max(screen.mWidth, screen.mHeight);
        Camera.Size result = pick(context, sizes, ratio, minWidth);
        if (result == null) {
            result = pick(context, sizes, 4f / 3f, minWidth);
        }
        return result != null ? result : sizes.get(0);
    }

    private static Camera.Size pick(Context context, List<Camera.Size> sizes, float ratio, int minWidth) {
        Camera.Size smallestWide = null;
        Camera.Size largest = null;
        for (Camera.Size s : sizes) {
            if (Math.abs(longOverShort(s) - ratio) > 0.01f
                    || !PictureSizeValidator.getInstance().isValidSize(context, s.width, s.height)) {
                continue;
            }
            int area = s.width * s.height;
            if (largest == null || area > largest.width * largest.height) {
                largest = s;
            }
            if (Math.max(s.width, s.height) >= minWidth
                    && (smallestWide == null || area < smallestWide.width * smallestWide.height)) {
                smallestWide = s;
            }
        }
        return smallestWide != null ? smallestWide : largest;
    }

    private static float longOverShort(Camera.Size s) {
        return 1.0f * Math.max(s.width, s.height) / Math.min(s.width, s.height);
    }
}
