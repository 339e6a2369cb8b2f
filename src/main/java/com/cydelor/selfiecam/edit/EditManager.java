/*
 * Prepares photos for the editor. It decodes an image URI within a width limit taken from the
 * screen size, trims the width to a multiple of four, and keeps the result in cachedBitmap until
 * onPause recycles it. saveToFile exports the edited image and registers it in the media store.
 * hasAnyParam reports whether there is anything to save, combining the changed flag set through
 * setChanged with the inherited parameter check. The constructor seeds both its own beauty
 * parameters and the stored ones from the default table.
 */
package com.cydelor.selfiecam.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.MemoryInfo;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.common.utils.bitmap.BitmapUtil;
import com.cydelor.selfiecam.common.util.CameraStorage;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;

public class EditManager extends ParamManager {

    /**
     * Starts at 1600, but the constructor replaces it with a limit computed from the screen size;
     * loadBitmap uses it as both the width and the height bound.
     */
    private int maxImageWidth = 1600;
    /**
     * Holds the last bitmap returned by loadBitmap; onPause recycles it, so callers must not draw
     * it after that.
     */
    private Bitmap cachedBitmap;
    private boolean changed = false;

    private boolean forceEnabled = false;

    public EditManager(Context context) {
        super(context);
        maxImageWidth = BitmapUtil.calcMaxImageWidth(ScreenSizeUtil
                .getScreenWidth(), ScreenSizeUtil.getScreenHeight());

        Crashlytics.log("mem=" + MemoryInfo.getMemorySize()
                + ", width=" + maxImageWidth);
        // The same default table goes to beautyParam and to the store's beauty param, so both
        // start in step.
        beautyParam.update(BeautyDefaults.getValueTable(false));
        paramStore.getBeautyParam().update(BeautyDefaults.getValueTable(false));
    }

    public Bitmap loadBitmap(Uri imageUri) {
        Bitmap bitmap = BitmapUtil.decodeBitmap(imageUri, context,
                maxImageWidth, maxImageWidth);
        // A decode failure is logged as a non-fatal exception and yields null, which callers must
        // handle.
        if (bitmap == null) {
            String msg = "Load bitmap failed. uri=" + imageUri + ", mMaxImgWidth=" + maxImageWidth;
            Crashlytics.logException(new IllegalArgumentException(msg));
            return null;
        }
        return alignBitmapWidth(bitmap);
    }

    @Override
    public void applyAllMenus() {
        // nothing
    }

    @Override
    public void restoreParams() {
        // nothing
    }

    @Override
    public boolean hasAnyParam() {
        // Saving is allowed once setChanged(true) was called, when forceEnabled is set, or when
        // the inherited check finds a parameter.
        return changed || forceEnabled
                || super.hasAnyParam();
    }

    public static Watermark getWatermark() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is cleared after recycling so a second onPause does nothing and the recycled
        // bitmap is not handed out again.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    /**
     * 调整bitmap的宽度，使图片的宽度为 4的倍数
     */
    private Bitmap alignBitmapWidth(Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Logger.log("EditManager", "origin w " + width + " h " + height);

        if (width % 4 == 0) {
            cachedBitmap = origin;
            return cachedBitmap;
        }

        // Example: width 1023 gives 1020 and a scale of about 0.99707, so a height of 768 becomes
        // 765 after truncation.
        int newWidth = width / 4 * 4;
        float scale = newWidth * 1.0f / width;
        //等比例缩放
        cachedBitmap = Bitmap.createScaledBitmap(origin, newWidth, (int) (height * scale), false);
        // The unscaled source is recycled because only the scaled copy is kept and returned.
        origin.recycle();
        return cachedBitmap;
    }

    public Uri saveToFile(EditView renderView, Uri imageUri, String tempPath) {
        if (renderView == null || imageUri == null
                || TextUtils.isEmpty(tempPath)) {
            return null;
        }
        // The time is taken before the export, so the media record gets the moment saving began
        // rather than when it finished.
        long addTime = System.currentTimeMillis();
        boolean isSuccess = renderView.exportImage(imageUri, tempPath, EditManager.getWatermark());
        if (isSuccess) {
            return CameraStorage.insertImage(tempPath, addTime, 0, 0L, null,
                    context.getContentResolver());
        }

        return null;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
