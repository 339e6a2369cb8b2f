package com.cydelor.selfiecam.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.common.util.concurrent.SettableFuture;
import com.lanrovo.rttracker.detect.FaceTracker;
import com.cydelor.common.utils.CommonSettings;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.detect.PrecisionType;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.param.ExportParams;
import com.cydelor.render.param.FaceInfo;

/**
 * Render view that keeps the original bitmap and runs face tracking on every image it hands to the
 * engine. It then passes the results to the renderer through setFaceInfo.
 */
public class EditView extends com.cydelor.render.view.EditRenderView {

    private static final String TAG = "EditView";
    Bitmap origin;

    private Bitmap cachedBitmap;
    private FaceTracker faceTracker;
    /**
     * A single instance is reused. Each syncFaceInfo overwrites all its fields before passing it
     * to setFaceInfo.
     */
    private final FaceInfo faceInfo = new FaceInfo();
    View.OnLayoutChangeListener imageAreaListener;
    private Bitmap watermarkBitmap;

    private int renderMode = 0;

    ImageView imageView;
    FrameLayout.LayoutParams layoutParams;
    private boolean imageLoaded;

    public EditView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setDebugMode(true);
        setLogLevel(CommonSettings.isDebug() ? LogLevel.VERBOSE : LogLevel.FATAL);
        initFaceTracker();
    }

    private void initFaceTracker() {
        faceTracker = new FaceTracker(getContext());
        faceTracker.setPrecisionType(PrecisionType.MIDDLE);
        faceTracker.setAsync(false);
        faceTracker.setRotation(90);
        faceTracker.setMode(0);
        faceTracker.setLandmarksEnabled(true);
    }

    /**
     * The engine gets the bitmap first, then detection runs on that same bitmap. syncFaceInfo must
     * sit between detect and finishDetect so the getters read this detection's results.
     */
    private void setEditImage(Bitmap bitmap) {
        super.setImage(bitmap);
        Log.e(TAG, "setEditImage. bmp=" + bitmap);
        faceTracker.detect(bitmap);
        syncFaceInfo();
        faceTracker.finishDetect();
    }

    /**
     * Copies every tracker result into the shared faceInfo. updateImageArea later reads faceCount
     * from here.
     */
    private void syncFaceInfo() {
        faceInfo.landmarks = faceTracker.getLandmarks();
        faceInfo.faceRects = faceTracker.getFaceRects();
        faceInfo.faceCount = faceTracker.getFaceCount();
        faceInfo.eulerAngles = faceTracker.getEulerAngles();
        faceInfo.pointCount = faceTracker.getPointCount();
        faceInfo.imageWidth = faceTracker.getImageWidth();
        faceInfo.imageHeight = faceTracker.getImageHeight();
        faceInfo.orientation = faceTracker.getOrientation();
        faceInfo.extraLandmarks = faceTracker.getExtraLandmarks();
        setFaceInfo(faceInfo);
    }

    public Bitmap getOrigin() {
        return origin;
    }

    public int getRenderMode() {
        return renderMode;
    }


    @Override
    public void startEngine() {
        super.startEngine();
        // Releases the tracker, detaches the image view and recycles all three bitmaps. Nulling
        // each one lets a second call skip it instead of recycling it twice.
        faceTracker.release();

        if (imageView != null) {
            imageView.removeOnLayoutChangeListener(imageAreaListener);
            imageView.setImageDrawable(null);
            removeView(imageView);
            imageView = null;
            imageAreaListener = null;
        }

        if (origin != null) {
            origin.recycle();
            origin = null;
        }

        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        if (watermarkBitmap != null) {
            watermarkBitmap.recycle();
            watermarkBitmap = null;
        }
        imageLoaded = false;
        removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        faceTracker.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        faceTracker.setActive(true);
        int width = getWidth();
        Log.e(TAG, "onResume. width=" + getWidth() + ", height=" + getHeight()
            + ", bitmap=" + origin + ", params=" + layoutParams + ", width=" + width);
        // Works only once the view has a width. A still-live cached bitmap is preferred over
        // origin.
        if (width > 0) {
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                showImage(cachedBitmap);
            } else {
                setEditImage(origin);
            }
        }
    }

    /**
     * True only when the last detection found at least one face.
     */
    public boolean updateImageArea() {
        return faceInfo.faceCount > 0;
    }

    /**
     * Only stores the bitmap. It reaches the engine later, through addSurface or onPause.
     */
    @Override
    public void setImage(Bitmap bmp) {
        Log.e(TAG, "setImage. bmp=" + bmp);
        origin = bmp;
    }

    public void setOnImageAreaListener(View.OnLayoutChangeListener listener) {
        this.imageAreaListener = listener;
    }

    @Override
    public void setRenderMode(int mode) {
        // Skips the engine call when the mode is unchanged.
        if (renderMode == mode) {
            return;
        }
        super.setRenderMode(mode);
        renderMode = mode;
    }

    /**
     * Margins and size come from getImageArea, truncated to int. For example, an area of (12.7,
     * 40.2, 1068.7, 1480.2) gives leftMargin 12, topMargin 40, width 1056 and height 1440.
     */
    final FrameLayout.LayoutParams computeImageLayout(int width, int height) {
        RectF imageArea = getImageArea();
        Log.e(TAG, "Compute. Image area=" + imageArea);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        layout.leftMargin = (int) imageArea.left;
        layout.topMargin = (int) imageArea.top;
        layout.rightMargin = (int) imageArea.left;
        layout.width = (int) imageArea.width();
        layout.height = (int) imageArea.height();
        return layout;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addSurface(int width, int height) {
        Log.e(TAG, "addSurface. width=" + width + ", height=" + height
                + ", bitmap=" + origin + ", params=" + layoutParams);
        if (origin == null) {
            return;
        }
        // The image is reloaded only for the first surface or a new size. The image view is set up
        // later on the view's message queue, after this call returns.
        if (layoutParams == null || layoutParams.width != width || layoutParams.height != height) {
            imageLoaded = false;
            setEditImage(origin);
            post(new InitImageViewRunnable(this, width, height));
        }
    }

    public void showImage(Bitmap bmp) {
        setEditImage(bmp);
        // The old cache is recycled only if it is a different object. Recycling bmp itself would
        // leave cachedBitmap pointing at a recycled bitmap.
        if (cachedBitmap != null && cachedBitmap != bmp) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        cachedBitmap = bmp;

        imageLoaded = true;
    }

    @Override
    public void updateSource(boolean updateImage) {
        if (imageView != null) {
            imageView.setImageBitmap(origin);
            imageView.setVisibility(updateImage ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Blocks until the callback sets the future. Returns false if get throws, for example on
     * interrupt or a failed callback.
     */
    public boolean exportImage(Uri uri, String outputPath, Watermark watermark) {
        final SettableFuture<Boolean> future = SettableFuture.create();

        final ExportParams exportParams = new ExportParams();

        exportParams.outputPath = outputPath;

        // The watermark argument only decides whether a watermark is applied. The bitmap always
        // comes from loadWatermark.
        exportParams.watermark = watermark == null ? null : loadWatermark();
        exportParams.saveToFile = true;
        exportParams.quality = 90;

        // This function is async. so use future to support.
        loadSource(exportParams,
                new SettableBoolCallback(this, future));

        try {
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Bitmap loadWatermark() {
        // Decoded once and cached. startEngine recycles and nulls it, so the next export decodes
        // it again.
        if (watermarkBitmap == null) {
            watermarkBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                    2131558721);
        }
        return watermarkBitmap;
    }
}
