/*
 * Wraps the render engine's edit view for one photo. It holds the source bitmap, runs a face
 * tracker each time an image is handed to the engine, and turns the editor's ParamStore into
 * beauty, shape, filter, makeup, sticker and atmosphere effects sent to tools queried in init.
 * setImage only stores the bitmap. A layout change reaches onLayoutChanged, whose addSurface call
 * runs setEditImage and posts an InitImageViewRunnable; onResume re-sends the cached or original
 * bitmap. reset clears the stored layout so the next pass sends the image again, and release frees
 * the tracker, the child views and all three held bitmaps.
 */
package com.cydelor.selfiecam.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.common.util.concurrent.SettableFuture;
import com.lanrovo.rttracker.detect.FaceTracker;
import com.cydelor.common.utils.CommonSettings;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.detect.PrecisionType;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.param.AmbientEffect;
import com.cydelor.render.param.BeautyParam2;
import com.cydelor.render.param.ExportParams;
import com.cydelor.render.param.FaceInfo;
import com.cydelor.render.param.FacialShapeEffect;
import com.cydelor.render.param.FilterEffect;
import com.cydelor.render.param.MakeupEffect;
import com.cydelor.render.param.StickerEffect;
import com.cydelor.selfiecam.manager.ParamStore;
import com.cydelor.selfiecam.menu.atmosphere.AtmosphereManager;
import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;
import com.cydelor.selfiecam.menu.item.MakeupItem;
import com.cydelor.selfiecam.params.mode.BeautyParam;
import com.cydelor.selfiecam.params.mode.FilterModeState;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;
import com.cydelor.selfiecam.resource.bean.Makeup;

public class EditView extends com.cydelor.render.view.EditRenderView {

    private static final String TAG = "EditView";
    /**
     * Source bitmap from setImage. release recycles it, so a caller must not use a bitmap it
     * passed in after release.
     */
    Bitmap origin;

    /**
     * Last bitmap passed to showImage. onResume re-shows it in preference to origin while it is
     * not recycled.
     */
    private Bitmap cachedBitmap;
    private FaceTracker faceTracker;
    private final FaceInfo faceInfo = new FaceInfo();
    View.OnLayoutChangeListener imageAreaListener;
    private Bitmap watermarkBitmap;

    /**
     * Mirror of the mode last passed to the engine. It starts at 0, so setRenderMode(0) before any
     * other mode skips the engine call.
     */
    private int renderMode = 0;

    ImageView imageView;
    FrameLayout.LayoutParams layoutParams;
    /**
     * Set only by showImage; addSurface, reset and release clear it.
     */
    private boolean imageLoaded;

    /**
     * Told when the image reaches the engine (true) and when it is cleared (false).
     */
    public interface RenderCallback {
        void onStateChanged(boolean enabled);
    }

    /**
     * Last bounds RenderLayoutListener handled.
     */
    final Rect layoutRect = new Rect();
    private RenderCallback renderCallback;
    private EditManager editManager;
    private String stickerRes;
    /**
     * The user's makeups keyed by makeup type, replaced from the ParamStore on refresh ids 2 and 9
     * or by restoreMakeups.
     */
    private SparseArray<Makeup> userMakeups = new SparseArray<>();
    /**
     * Makeups added through the setMakeups calls, keyed by makeup type; applyMakeups lets them
     * override userMakeups.
     */
    private final SparseArray<MakeupItem> stickerMakeups = new SparseArray<>();
    private final FilterEffect filterEffect = new FilterEffect();
    private final BeautyParam2 beautyEffect = new BeautyParam2();
    private final FacialShapeEffect shapeEffect = new FacialShapeEffect();
    private final MakeupEffect makeupEffect = new MakeupEffect();
    private final StickerEffect stickerEffect = new StickerEffect();
    private final AmbientEffect ambientEffect = new AmbientEffect();
    /**
     * Tool handles returned by queryEffect in init, used by the apply methods as the target of
     * setParamById.
     */
    private int beautyId;
    private int shapeId;
    private int filterId;
    private int makeupId;
    private int stickerId;
    private int ambientId;

    public EditView(Context context) {
        super(context);
        init();
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDebugMode(true);
        setLogLevel(CommonSettings.isDebug() ? LogLevel.VERBOSE : LogLevel.FATAL);
        // The tracker must exist before any setEditImage call, which the layout listener
        // registered below can lead to.
        initFaceTracker();
        // One tool per effect, drawn in this order.
        beautyId = queryEffect(116, 1);
        shapeId = queryEffect(118, 2);
        filterId = queryEffect(107, 3);
        makeupId = queryEffect(128, 4);
        stickerId = queryEffect(119, 5);
        ambientId = queryEffect(120, 6);
        addOnLayoutChangeListener(new RenderLayoutListener(this));
    }

    /**
     * Detection is set non-async with landmarks enabled, and setEditImage reads the results
     * straight after detect.
     */
    private void initFaceTracker() {
        faceTracker = new FaceTracker(getContext());
        faceTracker.setPrecisionType(PrecisionType.MIDDLE);
        faceTracker.setAsync(false);
        faceTracker.setRotation(90);
        faceTracker.setMode(0);
        faceTracker.setLandmarksEnabled(true);
    }

    /**
     * Sends the bitmap to the engine, then detects faces on it and pushes the result as FaceInfo.
     * syncFaceInfo sits between detect and finishDetect because it reads this detection's results.
     */
    private void setEditImage(Bitmap bitmap) {
        super.setImage(bitmap);
        Log.e(TAG, "setEditImage. bmp=" + bitmap);
        faceTracker.detect(bitmap);
        syncFaceInfo();
        faceTracker.finishDetect();
    }

    /**
     * Copies each tracker result into the shared faceInfo, which updateImageArea and applyBeauty
     * read later, then hands it to the engine.
     */
    private void syncFaceInfo() {
        faceInfo.landmarks = faceTracker.getLandmarks();
        faceInfo.faceRects = faceTracker.getFaceRects();
        faceInfo.faceCount = faceTracker.getFaceCount();
        faceInfo.eulerAngles = faceTracker.getEulerAngles();
        faceInfo.landmarkCount = faceTracker.getPointCount();
        faceInfo.imageWidth = faceTracker.getImageWidth();
        faceInfo.imageHeight = faceTracker.getImageHeight();
        faceInfo.rotation = faceTracker.getOrientation();
        faceInfo.extraLandmarks = faceTracker.getExtraLandmarks();
        setFaceInfo(faceInfo);
    }

    public Bitmap getOrigin() {
        return origin;
    }

    public int getRenderMode() {
        return renderMode;
    }


    /**
     * After this, origin, cachedBitmap and the watermark are recycled and null, so a new setImage
     * is needed before anything can be shown again.
     */
    @Override
    public void release() {
        super.release();
        faceTracker.release();

        // The image area listener is detached before imageView is removed and dropped.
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

    /**
     * The tracker is reset on pause and set active again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        faceTracker.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        faceTracker.setActive(true);
        int width = getWidth();
        Log.e(TAG, "onResume. width=" + getWidth() + ", height=" + getHeight()
            + ", bitmap=" + origin + ", params=" + layoutParams + ", width=" + width);
        // A width of 0 means the view has no layout yet; then the image is left to the layout path
        // through addSurface.
        if (width > 0) {
            // A cached result from showImage wins over origin unless it has been recycled.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                showImage(cachedBitmap);
            } else if (origin != null) {
                setEditImage(origin);
            }
        }
    }

    /**
     * True when the last detection synced into faceInfo found at least one face.
     */
    public boolean updateImageArea() {
        return faceInfo.faceCount > 0;
    }

    /**
     * Only stores the bitmap. It reaches the engine later, through addSurface or onResume.
     */
    @Override
    public void setImage(Bitmap bmp) {
        Log.e(TAG, "setImage. bmp=" + bmp);
        origin = bmp;
    }

    public void setOnImageAreaListener(View.OnLayoutChangeListener listener) {
        this.imageAreaListener = listener;
    }

    /**
     * Skips the engine call when the mode is unchanged.
     */
    @Override
    public void setRenderMode(int mode) {
        if (renderMode == mode) {
            return;
        }
        super.setRenderMode(mode);
        renderMode = mode;
    }

    /**
     * Places a view over the engine's image area by copying its left and top into margins and its
     * size into width and height, each truncated to int. An area of (10.7, 20.2, 1070.5, 1500.9)
     * gives margins 10 and 20, width 1059 and height 1480.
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

    /**
     * Hands origin to the engine when the size differs from layoutParams, or when layoutParams is
     * null, as after reset. With layoutParams at 1080 by 1920, a call with 1080 and 1920 does
     * nothing, while one with 1080 and 1800 re-sends the image.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addSurface(int width, int height) {
        Log.e(TAG, "addSurface. width=" + width + ", height=" + height
                + ", bitmap=" + origin + ", params=" + layoutParams);
        // Nothing to show until setImage has stored a bitmap.
        if (origin == null) {
            return;
        }
        if (layoutParams == null || layoutParams.width != width || layoutParams.height != height) {
            imageLoaded = false;
            setEditImage(origin);
            // The image view setup is posted, so it runs on the UI thread after the current layout
            // pass.
            post(new InitImageViewRunnable(this, width, height));
        }
    }

    /**
     * Sends bmp to the engine and makes it the cached bitmap. The previous cached bitmap is
     * recycled unless it is the same object, so the caller hands ownership of bmp to this view.
     */
    public void showImage(Bitmap bmp) {
        setEditImage(bmp);
        if (cachedBitmap != null && cachedBitmap != bmp) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        cachedBitmap = bmp;

        imageLoaded = true;
    }

    /**
     * Shows origin in the overlay image view, visible when updateImage is true and invisible
     * otherwise; with no image view nothing happens.
     */
    @Override
    public void updateSource(boolean updateImage) {
        if (imageView != null) {
            imageView.setImageBitmap(origin);
            imageView.setVisibility(updateImage ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Blocks the calling thread until the export callback completes the future, then returns its
     * value, or false if waiting throws. The output goes to outputPath with quality 90.
     */
    public boolean exportImage(Uri uri, String outputPath, Watermark watermark) {
        final SettableFuture<Boolean> future = SettableFuture.create();

        final ExportParams exportParams = new ExportParams();

        exportParams.filePath = outputPath;

        // A non-null watermark only switches on the bundled watermark bitmap; its own fields are
        // not read here.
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
        // Decoded once and cached. release recycles and nulls it, so the next export decodes
        // it again.
        if (watermarkBitmap == null) {
            watermarkBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                    2131558721);
        }
        return watermarkBitmap;
    }

    /**
     * Clears the previous image's layout, so the next layout pass hands the new image to the
     * engine through addSurface.
     */
    public void reset() {
        layoutParams = null;
        layoutRect.setEmpty();
        imageLoaded = false;
        if (renderCallback != null) {
            // Listeners learn the image is gone before a new one arrives; onLayoutChanged reports
            // true again once a bitmap is stored.
            renderCallback.onStateChanged(false);
        }
        requestLayout();
    }

    public void setOnImageEditListener(RenderCallback callback) {
        this.renderCallback = callback;
    }

    public void setEditorManager(EditManager manager) {
        this.editManager = manager;
    }

    /**
     * Called by RenderLayoutListener when this view's bounds changed.
     */
    static void onLayoutChanged(EditView view, View changed, int left, int top, int right,
            int bottom) {
        // The surface size comes from the new bounds, so left 0 and right 1080 pass a width of
        // 1080.
        view.addSurface(right - left, bottom - top);
        // The true state is reported whenever a bitmap is stored, even when addSurface skipped an
        // unchanged size.
        if (view.origin != null && view.renderCallback != null) {
            view.renderCallback.onStateChanged(true);
        }
    }

    /**
     * Turns the editor's state for each changed param id into the engine's effects, then
     * redraws. 1 beauty, 2 makeup, 3 filter, 8 atmosphere, 9 beauty and makeup.
     */
    public void refresh(int... ids) {
        // Without an editor manager or ids, nothing is applied and no redraw happens.
        if (editManager == null || ids == null) {
            return;
        }
        ParamStore store = editManager.getParamStore();
        // Ids are handled in the given order. Id 9 applies both beauty and makeup, other ids are
        // ignored, and a repeated id applies its effect again.
        for (int id : ids) {
            if (id == 1 || id == 9) {
                applyBeauty(store.getBeautyParam());
            }
            if (id == 2 || id == 9) {
                userMakeups = store.getMakeupParam().getParams();
                applyMakeups();
            }
            if (id == 3) {
                applyFilter(store.getFilterState());
            }
            if (id == 8) {
                applyAtmosphere(AtmosphereManager.getInstance().getCurrentPath());
            }
        }
        // One redraw after all ids, even when none of them matched.
        refreshView();
    }

    public void onMenuModeChanged(int menuMode) {
        Log.e(TAG, "Menu mode=" + menuMode);
        refreshView();
    }

    /**
     * "null" or an empty path removes the sticker.
     */
    public void setStickerRes(String path) {
        // stickerRes keeps the path as given, including "null", for getCurrStickerRs; only the
        // engine effect maps "null" to no resource.
        stickerRes = path;
        stickerEffect.res = "null".equals(path) ? null : path;
        // resChanged is set on every call, even when the path repeats.
        stickerEffect.resChanged = true;
        setParamById(stickerId, stickerEffect);
    }

    public String getCurrStickerRs() {
        return stickerRes;
    }

    /**
     * Replaces, rather than merges with, the current sticker makeups.
     */
    public void setMakeups(SparseArray<MakeupItem> makeups) {
        setMakeups(makeups, false);
    }

    /**
     * The sticker's makeups, drawn over the user's own. With merge they join the ones already
     * set, otherwise they replace them.
     */
    public void setMakeups(SparseArray<MakeupItem> makeups, boolean merge) {
        // Without merge, a null array clears all sticker makeups.
        if (!merge) {
            stickerMakeups.clear();
        }
        // A later entry with the same type overwrites the earlier one.
        for (int i = 0; makeups != null && i < makeups.size(); i++) {
            stickerMakeups.put(makeups.keyAt(i), makeups.valueAt(i));
        }
        applyMakeups();
    }

    /**
     * Only the keys matter: entries are removed by makeup type, whatever the value.
     */
    public void removeMakeups(SparseArray<MakeupItem> makeups) {
        for (int i = 0; makeups != null && i < makeups.size(); i++) {
            stickerMakeups.remove(makeups.keyAt(i));
        }
        applyMakeups();
    }

    /**
     * Back to the user's own makeups only.
     */
    public void restoreMakeups(SparseArray<Makeup> makeups) {
        stickerMakeups.clear();
        // A null array stands for no user makeups, so applyMakeups can still read its size.
        userMakeups = makeups != null ? makeups : new SparseArray<Makeup>();
        applyMakeups();
    }

    /**
     * Reads values by key from the BeautyParam, with a default when a key is unset. Keys 1 and 2
     * drive smoothing and colour, and keys 3 to 11 drive the face shape; keys 7 to 10 default to
     * 50 and the rest to 0. level mirrors the smoothing strength.
     */
    private void applyBeauty(BeautyParam beauty) {
        beautyEffect.smoothStrength = BeautyDefaults.toStrength(beauty.get(1, 0));
        beautyEffect.colorStrength = BeautyDefaults.toStrength(beauty.get(2, 0));
        beautyEffect.level = beautyEffect.smoothStrength;
        setParamById(beautyId, beautyEffect);

        // Shape effects use the landmarks and face count that setEditImage last synced into
        // faceInfo.
        shapeEffect.landmarks = faceInfo.landmarks;
        shapeEffect.faceCount = faceInfo.faceCount;
        shapeEffect.setFaceLifting(BeautyDefaults.toStrength(beauty.get(3, 0)));
        shapeEffect.setEyeSize(BeautyDefaults.toStrength(beauty.get(4, 0)));
        shapeEffect.setCheekbone(BeautyDefaults.toStrength(beauty.get(5, 0)));
        shapeEffect.setChinSize(BeautyDefaults.toStrength(beauty.get(6, 0)));
        shapeEffect.setEyeAngle(BeautyDefaults.toStrength(beauty.get(7, 50)));
        shapeEffect.setNoseSize(BeautyDefaults.toStrength(beauty.get(8, 50)));
        shapeEffect.setPupil(BeautyDefaults.toStrength(beauty.get(9, 50)));
        shapeEffect.setEyeBrighten(BeautyDefaults.toStrength(beauty.get(10, 50)));
        shapeEffect.setEyebrow(BeautyDefaults.toStrength(beauty.get(11, 0)));
        setParamById(shapeId, shapeEffect);
    }

    /**
     * One layer per makeup type; a sticker's makeup takes the place of the user's of that type.
     */
    private void applyMakeups() {
        // User makeups go in first and sticker makeups second, so a sticker entry replaces the
        // user's entry of the same type. Null values are skipped on both sides.
        SparseArray<MakeupItem> merged = new SparseArray<>();
        for (int i = 0; i < userMakeups.size(); i++) {
            if (userMakeups.valueAt(i) != null) {
                merged.put(userMakeups.keyAt(i), userMakeups.valueAt(i));
            }
        }
        for (int i = 0; i < stickerMakeups.size(); i++) {
            if (stickerMakeups.valueAt(i) != null) {
                merged.put(stickerMakeups.keyAt(i), stickerMakeups.valueAt(i));
            }
        }
        // Builds a linked list of layers in ascending type order, as SparseArray keeps its keys
        // sorted. User {1:A, 3:B} and sticker {3:C, 5:D} give 1:A, then 3:C, then 5:D.
        MakeupEffect.MakeupLayer first = null;
        MakeupEffect.MakeupLayer last = null;
        for (int i = 0; i < merged.size(); i++) {
            MakeupEffect.MakeupLayer layer = new MakeupEffect.MakeupLayer();
            layer.type = merged.keyAt(i);
            layer.strength = merged.valueAt(i).getStrength();
            layer.path = merged.valueAt(i).getImagePath();
            if (first == null) {
                first = layer;
            } else {
                last.next = layer;
            }
            last = layer;
        }
        // With no makeups, first stays null and is still sent with resChanged set.
        makeupEffect.setMakeupLayer(first);
        makeupEffect.resChanged = true;
        setParamById(makeupId, makeupEffect);
    }

    private void applyFilter(FilterModeState state) {
        FilterWrapper filter = state.getFilter();
        String res = filter == null ? null : filter.getPath();
        // Null-safe comparison: resChanged is set only when the path differs from the current one,
        // so re-applying the same filter leaves it untouched.
        if (res == null ? filterEffect.res != null : !res.equals(filterEffect.res)) {
            filterEffect.res = res;
            filterEffect.resChanged = true;
        }
        // No filter gives strength 0; otherwise the state supplies the strength, with the filter's
        // own strength passed in.
        filterEffect.strength = filter == null ? 0 : state.getStrength(filter.getStrength());
        setParamById(filterId, filterEffect);
    }

    /**
     * The atmosphere is reloaded on every call at scale 1, and a null path is passed through as
     * is.
     */
    private void applyAtmosphere(String path) {
        ambientEffect.res = path;
        ambientEffect.resChanged = true;
        ambientEffect.scale = 1f;
        setParamById(ambientId, ambientEffect);
    }
}
