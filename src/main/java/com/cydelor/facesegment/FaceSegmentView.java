/*
 * Shows a bitmap with a segmentation mask and lets the user change that mask with painted strokes,
 * in one of two modes chosen by segmentMode. In segment mode the mask is laid semi-transparently
 * over the image. In the other mode the source is composited over a kept backup, with the mask
 * cutting it out, and bokeh blur can be applied through FaceSegmentEngine. refresh or
 * refreshSegmentation creates the engine and an opaque mask, then fills the mask by segmentation.
 * Strokes go into the mask through drawCurrentPath, and undo and redo rebuild it by replaying the
 * stroke stacks with applyStrokes. All drawing is placed by imageMatrix, which fits the image into
 * the view, and by the ZoomHelper matrix on top of it, and the mask canvas inverts the fit so
 * view-space paths land on bitmap pixels.
 */
package com.cydelor.facesegment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cydelor.ui.scaledview.ZoomHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Most behaviour branches on segmentMode, and each mode keeps its own undo and redo stacks and its
 * own onDraw path.
 */
public class FaceSegmentView extends View {

    /**
     * True selects segment mode, which uses the segment listener and the per-record stacks. False
     * selects draw mode, which uses the draw listener, the list stacks, the backup compositing and
     * bokeh.
     */
    protected boolean segmentMode = true;

    public void setDaubEnable(boolean daubEnable) {
        this.daubEnabled = daubEnable;
    }

    public void setMoveEnable(boolean moveEnable) {
        this.moveEnabled = moveEnable;
    }

    protected boolean magnifierEnabled = false;
    protected boolean segmented = false;

    /**
     * Alpha of maskImagePaint in segment mode, 178 of 255, about 70 percent opacity; reset2
     * restores the same value.
     */
    protected int defaultMaskAlpha = 178;
    protected int coverColor = 0xFF000000;
    protected int animColor = Color.parseColor("#60ff3344");
    protected int currentColor = animColor;
    protected int paintColor = Color.parseColor("#60ffffff");
    protected int strokeColor = Color.parseColor("#ffff3344");
    /**
     * Chooses brushPaint, which paints, or eraserPaint, which clears to transparent, for
     * drawCurrentPath and for replay.
     */
    protected boolean foregroundMode = true;
    protected boolean cursorEnabled = false;
    protected boolean cursorFixed = false;

    protected boolean daubEnabled = true;
    protected boolean moveEnabled = false;
    protected boolean debugEnabled = false;
    protected boolean bokehApplied = false;
    protected boolean showCover = false;
    protected boolean highlightVisible = false;

    protected boolean dirty = false;
    protected Context context = null;
    protected FaceSegmentEngine segmentEngine = null;

    protected Bitmap sourceBitmap = null;
    protected Bitmap backupBitmap = null;
    protected Bitmap maskBitmap = null;

    protected Matrix imageMatrix = null;
    protected Matrix scratchMatrix = null;
    protected Path activePath = null;
    protected Path positivePath = null;
    protected Path negativePath = null;
    protected Canvas maskCanvas = null;

    protected Paint maskImagePaint = null;
    protected Paint blendPaint = null;
    protected Paint cursorPaint = null;
    protected Paint overlayPaint = null;
    protected Paint brushPaint;
    protected Paint eraserPaint;

    protected MagnifierView magnifier = null;
    protected float[] pointBuffer = null;

    /**
     * Draw-mode history, where each entry is a list of records that undo and redo move as one
     * step.
     */
    protected List<List<StrokeRecord>> maskUndoStack = new ArrayList<>();
    protected List<List<StrokeRecord>> maskRedoStack = new ArrayList<>();
    /**
     * Segment-mode history with one record per step; applyStrokes replays segmentUndoStack from
     * oldest to newest.
     */
    protected List<StrokeRecord> segmentUndoStack = new ArrayList<>();
    protected List<StrokeRecord> segmentRedoStack = new ArrayList<>();

    protected PorterDuffXfermode overlayXfermode = null;
    /**
     * Static, so every instance's init overwrites it with the current display density value.
     */
    protected static float baseStrokeWidth;

    protected int bokehRadius = 0;
    protected BokehType bokehType = BokehType.DISK;

    protected int imageWidth = 0;
    protected int imageHeight = 0;

    protected RectF imageRect = null;

    protected float paintWidth = 0;

    public enum BokehType {
        DISK,
        HEART,
        HEXAGONAL,
        TRIANGLE,
    }

    /**
     * Animates the highlight alpha for setHighlight; it is cancelled before a new one starts and
     * by reset2.
     */
    ValueAnimator alphaAnimator = null;

    private float blurRadius = 0;
    /**
     * Cached kernel asset bytes, valid for the type stored in bokehType; loadKernel fills both
     * together.
     */
    protected byte[] kernelBytes = null;

    private OnTouchListener segmentTouchListener = new SegmentTouchListener(this);
    private OnTouchListener drawTouchListener = new DrawTouchListener(this);

    RectF sourceRect = null;
    RectF viewRect = null;
    /**
     * Cursor position used by onDraw when the cursor is not fixed; these fields are only read
     * here.
     */
    float touchX;
    float touchY;
    PointF touchPoint = new PointF();

    /**
     * 准备矩阵，用于从源图像矩形变换到控件矩形
     *
     * @return 图像与控件尺寸有效时返回 true，否则返回 false
     */
    private boolean prepareMatrix() {
        // Without a live source there is nothing to fit, so onDraw falls back to the plain View
        // drawing.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return false;
        }

        if (sourceRect == null) {
            sourceRect = new RectF();
        }
        // Refreshed on every call so that sourceRect tracks the current source size, but it only
        // feeds the matrix when one is first created.
        sourceRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        if (viewRect == null) {
            viewRect = new RectF();
        }

        // A view that has not been laid out has zero size, and fitting into it would give a
        // degenerate matrix.
        if (getWidth() > 0 && getHeight() > 0) {
            viewRect.set(0, 0, getWidth(), getHeight());
            // Built once and kept until reset2 clears it. Example: a 1000x2000 image in a 500x500
            // view gets scale 0.25 (the smaller of 0.5 and 0.25), drawn 250x500 with an x offset
            // of 125.
            if (imageMatrix == null) {
                imageMatrix = new Matrix();
                imageMatrix.setRectToRect(sourceRect, viewRect, Matrix.ScaleToFit.CENTER);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新显示的图像矩形
     */
    private void updateImageRect() {
        // Computed once per image; reset2 sets it to null so that the next onDraw recomputes it
        // for a new image.
        if (imageRect == null) {
            imageRect = new RectF();
            imageRect.set(0, 0, imageWidth, imageHeight);
            if (imageMatrix != null) {
                imageMatrix.mapRect(imageRect);
                // ZoomHelper receives the image bounds in view coordinates, before zoom, which is
                // the same space that saveLayer in onDraw uses.
                zoomHelper.setImageRect(imageRect);
            }
        }
    }

    /**
     * 执行分割
     */
    private void runSegmentation() {
        // Segmentation runs only while segmented is false, and the flag is set only on success. A
        // failed run is retried by the next refresh, and reset2 and refresh clear the flag.
        if (!segmented) {
            long start = 0L, elapsed;
            if (debugEnabled) {
                start = System.currentTimeMillis();
            }
            // Runs on the calling thread and writes the result into maskBitmap, so refresh blocks
            // until it finishes.
            boolean result = segmentEngine.segment(sourceBitmap, maskBitmap);
            if (debugEnabled) {
                elapsed = System.currentTimeMillis() - start;
                Log.e("FaceSegmentView", "cutcut costTime = " + elapsed + "ms");
            }
            if (result) {
                segmented = true;
            }
        }
    }

    /**
     * 为执行绘制而保存蒙版图像
     */
    private void setMaskImage(Bitmap mask) {
        maskBitmap = mask;
    }

    /**
     * 撤销操作
     */
    public void undo() {
        // Only the newest record moves to the redo stack; the mask is then rebuilt from scratch,
        // not patched.
        if (segmentMode) {
            int index = segmentUndoStack.size() - 1;
            if (index >= 0) {
                StrokeRecord record = segmentUndoStack.remove(index);
                if (record != null) {
                    segmentRedoStack.add(record);
                }
            }
        } else {
            // A whole list of records is undone together, so one undo can remove several strokes.
            int index = maskUndoStack.size() - 1;
            if (index >= 0) {
                List<StrokeRecord> recordList = maskUndoStack.remove(index);
                if (recordList != null) {
                    maskRedoStack.add(recordList);
                }
            }
        }
        // Restores the engine's stored base into the mask and redraws every remaining undo entry.
        // This needs segmentEngine, so the engine must exist before undo is called.
        applyStrokes(maskBitmap);
        // invalidate may only be called on the UI thread, so calls from other threads use
        // postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 获取蒙版图像
     */
    public Bitmap getMaskImage() {
        return maskBitmap;
    }

    public Bitmap composeResult() {
        if (segmentMode) {
            // Returns null, not a partial image, when any input is missing or recycled.
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                return null;
            }
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return null;
            }
            // When the engine exists, a new bitmap is returned; when it does not, the source
            // itself is returned, which the caller shares with this view.
            if (segmentEngine != null) {
                Paint paint = new Paint();
                Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                // The pixel array holds width times height ints, for example 4,000,000 ints for a
                // 2000x2000 image, so memory use grows with the image area.
                int[] data = new int[imageWidth * imageHeight];
                result.getPixels(data, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                // The engine combines the copied pixels with the mask in place, and the array is
                // then written back into result.
                FaceSegmentEngine.apply(data, maskBitmap);
                result.setPixels(data, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                return result;
            } else {
                return sourceBitmap;
            }
        } else {
            if (backupBitmap == null || backupBitmap.isRecycled()) {
                return null;
            }
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                return null;
            }
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return null;
            }
            // Draw-mode export rebuilds the onDraw composite at full image resolution, without
            // imageMatrix or zoom.
            Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Background
            canvas.drawBitmap(backupBitmap, 0, 0, null);
            // Matting
            Bitmap copied = null;
            try {
                // The mask is copied because the following draws change it; if the copy fails, for
                // example when out of memory, the method returns null.
                copied = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (copied == null) {
                return null;
            }
            Canvas maskCanvas = new Canvas(copied);
            // Draws the copy onto itself with blendPaint, whose alpha comes from setBlendAlpha,
            // before the mode is changed.
            maskCanvas.drawBitmap(copied, 0, 0, blendPaint);
            // With SRC_OUT a source pixel survives only where the mask copy is transparent, which
            // matches the DST_OUT cut that onDraw uses.
            blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, blendPaint);
            blendPaint.setXfermode(null);
            // The cut-out foreground is placed over the backup background. The temporary copy is
            // then recycled, and result is the only bitmap returned.
            canvas.drawBitmap(copied, 0, 0, null);
            copied.recycle();
            return result;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are stacked in this order: zoom matrix, then fitted source, then either the mask
        // overlay or the backup and foreground composite, then the magnifier bounds and the
        // cursor.
        if (prepareMatrix()) {
            updateImageRect();
            // Applied first, so that every bitmap drawn with imageMatrix below is also zoomed and
            // panned.
            canvas.concat(zoomHelper.getMatrix());
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // Draw source image
                canvas.drawBitmap(sourceBitmap, imageMatrix, null);
            }
            if (segmentMode) {
                // Hidden while the cover is shown, because setShowCover has then applied the cover
                // into the source.
                if (!showCover && maskBitmap != null && !maskBitmap.isRecycled()) {
                    // Draw mask image
                    canvas.drawBitmap(maskBitmap, imageMatrix, maskImagePaint);
                }
            } else {
                // background
                if (backupBitmap != null && !backupBitmap.isRecycled()) {
                    canvas.drawBitmap(backupBitmap, imageMatrix, null);
                }
                // foreground
                if (maskBitmap != null && !maskBitmap.isRecycled() && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    if (!showCover) {
                        // sourceBitmap
                        int count = canvas.saveLayer(imageRect, null, Canvas.ALL_SAVE_FLAG);
                        canvas.drawBitmap(sourceBitmap, imageMatrix, blendPaint);
                        // maskBitmap
                        blendPaint.setXfermode(overlayXfermode);
                        canvas.drawBitmap(maskBitmap, imageMatrix, blendPaint);
                        blendPaint.setXfermode(null);
                        canvas.restoreToCount(count);
                    }
                    // 抠图边缘高亮显示
                    if (highlightVisible && !showCover) {
                        // Fills a separate layer with currentColor and cuts it with the mask
                        // through overlayPaint's DST_OUT, so the tint remains only where the mask
                        // is transparent.
                        int count = canvas.saveLayer(imageRect, null, Canvas.ALL_SAVE_FLAG);
                        canvas.drawColor(currentColor);
                        // maskBitmap
                        canvas.drawBitmap(maskBitmap, imageMatrix, overlayPaint);
                        canvas.restoreToCount(count);
                    }
                }
            }
            // The four source corners are mapped through the fit matrix and then the zoom matrix,
            // giving the on-screen quad for the magnifier. A new array is created every frame.
            if (magnifierEnabled && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // Magnifier Points
                magnifierPoints = new float[]{
                        0, 0,
                        sourceBitmap.getWidth(), 0,
                        0, sourceBitmap.getHeight(),
                        sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                };
                imageMatrix.mapPoints(magnifierPoints);
                zoomHelper.getMatrix().mapPoints(magnifierPoints);
                if (magnifier != null) {
                    magnifier.setImageFloats(magnifierPoints);
                }
            }
            if (cursorEnabled) {
                if (cursorFixed) {
                    // Drops the zoom so that the cursor is drawn at the view centre in screen
                    // pixels.
                    canvas.setMatrix(null);
                    // The width is scaled by the zoom matrix's first entry to keep the on-screen
                    // size. Example: paintWidth 20, blurRadius 0 and zoom 2 give radius 20.
                    float radius = (paintWidth + blurRadius) * getMatrixScale(zoomHelper.getMatrix()) / 2;
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, cursorPaint);
                } else {
                    // The cursor stays hidden until touchPoint is beyond 8 px on both axes.
                    if (touchPoint.x > 8 && touchPoint.y > 8) {
                        float radius = (paintWidth + blurRadius) / 2;
                        canvas.drawCircle(touchX, touchY, radius, cursorPaint);
                    }
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Creates the matrix on the first valid size; an existing matrix is kept as it is.
        prepareMatrix();
    }

    /**
     * One replayable stroke: its path, width and whether it paints or erases.
     */
    class StrokeRecord {
        boolean foreground;
        Path path;
        float width;

        public StrokeRecord(boolean fg, Path path, float width) {
            this.foreground = fg;
            // Stores the path reference; replay copies it with Path.set, so resetting the working
            // paths leaves it unchanged.
            this.path = path;
            this.width = width;
        }
    }

    public FaceSegmentView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FaceSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setOptionMode(boolean mode) {
        segmentMode = mode;
        // Switches which listener ZoomHelper forwards touches to.
        zoomHelper.setTouchListener(segmentMode ? segmentTouchListener : drawTouchListener);
        if (!segmentMode) {
            // Entering draw mode clears any partial paths and points activePath at positivePath.
            positivePath.reset();
            negativePath.reset();
            activePath = positivePath;
        }
    }

    public void setShowCover(boolean isShow) {
        if (segmentMode) {
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                return;
            }
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }
            if (segmentEngine == null) {
                return;
            }
            // The flag changes only when mask, source and engine all exist; otherwise the call
            // returns without doing anything.
            showCover = isShow;
            if (showCover) {
                // Showing the cover hands sourceBitmap, the mask and coverColor to the engine's
                // apply.
                FaceSegmentEngine.apply(sourceBitmap, maskBitmap, coverColor);
            } else {
                // Hiding the cover refills sourceBitmap from the engine with index 0.
                segmentEngine.readBitmap(sourceBitmap, 0);
            }
        } else {
            showCover = isShow;
        }
        invalidate();
    }

    public void setAnimColor(int animColor) {
        this.animColor = animColor;
        this.currentColor = animColor;
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
    }

    public void setHighlight(boolean isShow, boolean isAlways) {
        if (maskImagePaint == null) {
            return;
        }
        // Cancels any running fade, so that two animators never compete.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // Non-animated path: the mask paint becomes fully opaque and the highlight is switched on
        // or off at once.
        if (!isAlways) {
            maskImagePaint.setAlpha(0xFF);
            highlightVisible = isShow;
            currentColor = animColor;
            postInvalidate();
            return;
        }
        // The highlight stays visible during both fades, and the update listener drives the alpha.
        // Example: for #60ff3344 the alpha is 0x60 = 96, so showing animates 0 to 96 over 800 ms.
        highlightVisible = true;
        int animAlpha = Color.alpha(animColor);
        if (isShow) {
            alphaAnimator = ValueAnimator.ofInt(0, animAlpha);
        } else {
            alphaAnimator = ValueAnimator.ofInt(animAlpha, 0);
        }
        alphaAnimator.setDuration(800);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addUpdateListener(new AlphaUpdateListener(this));
        alphaAnimator.start();
    }

    public void setImage(Bitmap image) {
        if (image == null || image.isRecycled()) {
            return;
        }
        // Keeps the caller's bitmap itself, not a copy; later bokeh and reset2 recycle it.
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        sourceBitmap = image;
        invalidate();
    }

    public void setMode(boolean fgMode) {
        foregroundMode = fgMode;
        // Foreground strokes go into positivePath and background strokes into negativePath.
        activePath = foregroundMode ? positivePath : negativePath;
    }

    public void setBokehAlpha(float alpha) {
        if (segmentMode) {
            return;
        }
        // Ignored in segment mode, where blendPaint is not used by onDraw.
        setBlendAlpha(alpha);
    }

    public void drawCurrentPath() {
        // The mask canvas is created lazily and cached until applyStrokes or reset2 sets it to
        // null.
        if (maskCanvas == null) {
            if (maskBitmap != null) {
                maskCanvas = new Canvas(maskBitmap);
                RectF displayRect = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                prepareMatrix();
                imageMatrix.mapRect(displayRect);
                RectF bitmapRect = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                Matrix bitmapMatrix = new Matrix();
                // FILL maps the image's displayed rectangle back onto the bitmap. Example: view
                // rect (125,0,375,500) onto 1000x2000 scales by 4, so activePath must be in the
                // view's fitted coordinates.
                bitmapMatrix.setRectToRect(displayRect, bitmapRect, Matrix.ScaleToFit.FILL);
                maskCanvas.setMatrix(bitmapMatrix);
            }
        }
        if (maskCanvas != null) {
            // Draws the whole active path each call, so repeated calls during a stroke draw over
            // the same pixels again.
            Paint penPaint = foregroundMode ? brushPaint : eraserPaint;
            maskCanvas.drawPath(activePath, penPaint);
        }
    }

    public boolean applyBokehLevel(int level) {
        if (segmentMode) {
            return false;
        }
        // Reuses bokehType, which loadKernel updates, so the last kernel loaded becomes the
        // default shape.
        return applyBokeh(level, bokehType);
    }

    public boolean applyBokehWithLevel(BokehType style) {
        if (segmentMode) {
            return false;
        }
        // Reuses the last requested radius with a new shape.
        return applyBokeh(bokehRadius, style);
    }

    public boolean applyBokeh(int radius, BokehType blurType) {
        if (segmentMode) {
            return false;
        }
        // Bokeh Radius
        bokehRadius = radius;
        // bokehRadius is already stored at this point, even when a later check or the kernel load
        // fails.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return false;
        }
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            return false;
        }
        if (backupBitmap == null || backupBitmap.isRecycled()) {
            // The first bokeh call keeps an unblurred copy of the source as the background layer
            // that onDraw and composeResult draw behind.
            backupBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap bgResult = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        // Each call starts again from the engine's index 0 image, so blur is never applied on top
        // of an already blurred result.
        this.segmentEngine.readBitmap(bgResult, 0);
        // Radius 0 puts the engine image in place of the source without blurring and leaves the
        // mask untouched.
        if (bokehRadius == 0) {
            sourceBitmap.recycle();
            sourceBitmap = bgResult;
            postInvalidate();
            return true;
        } else {
            byte[] kernelData = null;
            try {
                // An unreadable asset is reported only through the log, and the method then
                // returns false.
                kernelData = loadKernel(blurType);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (kernelData == null) {
                return false;
            }
            Bitmap maskResult;
            // Later calls read the mask stored at index 2 and then replay the strokes onto it. The
            // first call instead stores the current mask at index 2.
            if (bokehApplied) {
                maskResult = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                this.segmentEngine.readBitmap(maskResult, 2);
            } else {
                this.segmentEngine.writeBitmap(maskBitmap, 2);
                maskResult = maskBitmap;
            }
            long start = 0L, elapsed;
            if (debugEnabled) {
                start = System.currentTimeMillis();
            }
            // Writes the blurred result into bgResult, using maskResult, the kernel bytes and the
            // radius.
            this.segmentEngine.processBokehEffect(bgResult, maskResult, kernelData, radius);
            if (debugEnabled) {
                elapsed = System.currentTimeMillis() - start;
                Log.e("FaceSegmentView", "bokeh costTime = " + elapsed + "ms");
            }
            if (bokehApplied) {
                // 已模糊，恢复笔迹
                applyStrokes(maskResult);
            } else {
                // From the first blur on, the brush gets a soft edge. Example: density 3 gives 12
                // * 3 + 0.5 = 36.5 px, which is also added to the cursor size.
                bokehApplied = true;
                blurRadius = 12 * getResources().getDisplayMetrics().density + 0.5f;
                brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                setMode(true);
            }
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = bgResult;
            }
            // The old mask is recycled only when a new one replaced it; on the first call
            // maskResult is maskBitmap itself.
            if (maskResult != maskBitmap && maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = maskResult;
            }
            postInvalidate();
            return true;
        }
    }

    public void setBlendAlpha(float alpha) {
        // Maps 0..1 to 0..255 with truncation: 0.5 gives 127.
        blendPaint.setAlpha((int) (alpha * 255));
        postInvalidate();
    }

    public void setPaintColor(int color) {
        paintColor = color;
        cursorPaint.setColor(paintColor);
    }

    public void setPaintWidth(final float strokeWidth) {
        // Also fixes the cursor at the view centre, and applyStrokes calls this method during
        // replay.
        cursorFixed = true;
        paintWidth = strokeWidth;
        brushPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setStrokeWidth(strokeWidth);
        if (magnifier != null) {
            magnifier.setPaintWidth(strokeWidth);
        }
        postInvalidate();
    }

    public void redo() {
        // Mirrors undo: the newest redo entry returns to the undo stack and the mask is replayed,
        // but no invalidate follows here.
        if (segmentMode) {
            int index = segmentRedoStack.size() - 1;
            if (index >= 0) {
                StrokeRecord record = segmentRedoStack.remove(index);
                if (record != null) {
                    segmentUndoStack.add(record);
                }
            }
        } else {
            int index = maskRedoStack.size() - 1;
            if (index >= 0) {
                List<StrokeRecord> recordList = maskRedoStack.remove(index);
                if (recordList != null) {
                    maskUndoStack.add(recordList);
                }
            }
        }
        applyStrokes(maskBitmap);
    }

    public void setCursorEnabled(boolean enabled) {
        cursorEnabled = enabled;
        postInvalidate();
    }

    /**
     * 是否允许使用
     */
    public boolean isReady() {
        // Segment mode needs mask, source and engine; draw mode needs backup, mask and source.
        if (segmentMode) {
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                return false;
            }
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return false;
            }
            return segmentEngine != null;
        } else {
            if (backupBitmap == null || backupBitmap.isRecycled()) {
                return false;
            }
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                return false;
            }
            return sourceBitmap != null && !sourceBitmap.isRecycled();
        }
    }

    public void reset2() {
        imageRect = null;
        imageMatrix = null;
        // The animator is cancelled and set to null only if it is running.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (brushPaint != null) {
            brushPaint.setMaskFilter(null);
        }
        blurRadius = 0;
        if (maskImagePaint != null) {
            // Restores the same value as defaultMaskAlpha.
            maskImagePaint.setAlpha(178);
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            backupBitmap.recycle();
            backupBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (segmentEngine != null) {
            segmentEngine.release();
            segmentEngine = null;
        }
        if (zoomHelper != null) {
            zoomHelper.getMatrix().reset();
        }
        // Clearing these lets the next refresh segment again and the next bokeh call store a fresh
        // mask at index 2.
        segmented = false;
        bokehApplied = false;
        segmentUndoStack.clear();
        segmentRedoStack.clear();
        maskUndoStack.clear();
        maskRedoStack.clear();
        maskCanvas = null;
        showCover = false;
    }

    public int getHistorySize(int type) {
        if (segmentMode) {
            // Type 1 means undo; any other value returns the redo count.
            if (type == 1) {
                return segmentUndoStack.size();
            } else {
                return segmentRedoStack.size();
            }
        } else {
            if (type == 1) {
                return maskUndoStack.size();
            } else {
                return maskRedoStack.size();
            }
        }
    }

    public boolean hasHistory(int type) {
        if (segmentMode) {
            // Type 1 means undo and type 2 means redo; any other type returns false.
            if (type == 1) {
                return !segmentUndoStack.isEmpty();
            } else if (type == 2) {
                return !segmentRedoStack.isEmpty();
            }
        } else {
            if (type == 1) {
                return !maskUndoStack.isEmpty();
            } else if (type == 2) {
                return !maskRedoStack.isEmpty();
            }
        }
        return false;
    }

    private float[] magnifierPoints = null;
    /**
     * Holds strokes for a draw-mode step; it is not used in this file.
     */
    List<StrokeRecord> strokeBuffer = null;
    ZoomHelper zoomHelper = null;
    ActionUpListener actionUpListener = null;

    public interface ActionUpListener {
        void onActionUp();
    }

    public void init() {
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scratchMatrix = new Matrix();
        pointBuffer = new float[2];
        positivePath = new Path();
        negativePath = new Path();
        // Must follow the creation of both paths, since setMode points activePath at one of them.
        setMode(true);
        maskImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskImagePaint.setAlpha(defaultMaskAlpha);
        // Example: density 3 gives 3 * 18 / 100 = 0.54 px.
        baseStrokeWidth = getResources().getDisplayMetrics().density * 18 / 100.0f;
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setColor(Color.TRANSPARENT);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(baseStrokeWidth);
        eraserPaint.setAntiAlias(true);
        // CLEAR makes painted pixels fully transparent, which is how strokes erase the mask.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setColor(strokeColor);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(baseStrokeWidth);
        brushPaint.setAntiAlias(true);
        blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Shared by the draw-mode foreground cut and overlayPaint.
        overlayXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        zoomHelper = new ZoomHelper(this);
        zoomHelper.configure(false, true);
        zoomHelper.setTouchListener(segmentTouchListener);
        // 边缘高亮Paint
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setXfermode(overlayXfermode);
        // API 18 and lower are switched to software drawing; newer versions keep the default layer
        // type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private byte[] loadKernel(BokehType blurType) throws IOException {
        // Cache hit only when the same type has already been loaded; the first call always reads
        // the asset.
        if (bokehType == blurType && kernelBytes != null) {
            return kernelBytes;
        }
        // DISK and any unlisted value both use the Disk asset.
        String path = "defocusKernel/Disk";
        switch (blurType) {
            default:
            case DISK:
                break;
            case TRIANGLE:
                path = "defocusKernel/Triangle";
                break;
            case HEXAGONAL:
                path = "defocusKernel/Hexagonal";
                break;
            case HEART:
                path = "defocusKernel/Heart";
                break;
        }
        InputStream is = getContext().getAssets().open(path);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int count;
        byte[] data = new byte[1024];
        try {
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((count = is.read(data)) > 0) {
                byteArrayOutputStream.write(data, 0, count);
                byteArrayOutputStream.flush();
            }
        } finally {
            is.close();
        }
        byte[] mData = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        // The cache and its type are updated together, and only after a full successful read.
        kernelBytes = mData;
        bokehType = blurType;
        return mData;
    }

    private void applyStrokes(Bitmap background) {
        Canvas canvas = null;
        // Reusing maskCanvas keeps its view-to-bitmap matrix when the target is the live mask.
        if (background == maskBitmap) {
            canvas = maskCanvas;
        }
        // Resets the target to the engine's stored base, index 1 in segment mode and 2 otherwise,
        // before the strokes are replayed over it.
        segmentEngine.readBitmap(background, segmentMode ? 1 : 2);
        // Setting the cache to null makes the next drawCurrentPath build a fresh canvas for
        // whatever maskBitmap is then.
        maskCanvas = null;
        positivePath.reset();
        negativePath.reset();
        if (segmentMode) {
            for (StrokeRecord record : segmentUndoStack) {
                if (record == null) {
                    continue;
                }
                brushPaint.setStrokeWidth(record.width);
                eraserPaint.setStrokeWidth(record.width);
                if (magnifier != null) {
                    magnifier.setPaintWidth(record.width);
                }
                // Each record is loaded into an emptied working path, so records never merge.
                positivePath.reset();
                negativePath.reset();
                if (record.foreground) {
                    positivePath.set(record.path);
                } else {
                    negativePath.set(record.path);
                }
                // Leaves foregroundMode and activePath as the last replayed record set them.
                setMode(record.foreground);
                // Built only when no cached canvas fits, using the same inverse-fit mapping as
                // drawCurrentPath.
                if (canvas == null && background != null) {
                    canvas = new Canvas(background);
                    RectF displayRect = new RectF(0, 0, imageWidth, imageHeight);
                    prepareMatrix();
                    imageMatrix.mapRect(displayRect);
                    RectF bitmapRect = new RectF(0, 0, imageWidth, imageHeight);
                    Matrix bitmapMatrix = new Matrix();
                    bitmapMatrix.setRectToRect(displayRect, bitmapRect, Matrix.ScaleToFit.FILL);
                    canvas.setMatrix(bitmapMatrix);
                }
                if (canvas != null) {
                    Paint penPaint = foregroundMode ? brushPaint : eraserPaint;
                    canvas.drawPath(activePath, penPaint);
                }
                // Restores the user's width after each record; this also fixes the cursor and
                // updates the magnifier.
                setPaintWidth(paintWidth);
            }
        } else {
            // Lists are replayed from oldest to newest, and the records inside each list in order.
            for (List<StrokeRecord> items : maskUndoStack) {
                for (StrokeRecord record : items) {
                    if (record == null) {
                        continue;
                    }
                    brushPaint.setStrokeWidth(record.width);
                    eraserPaint.setStrokeWidth(record.width);
                    if (magnifier != null) {
                        magnifier.setPaintWidth(record.width);
                    }
                    positivePath.reset();
                    negativePath.reset();
                    if (record.foreground) {
                        positivePath.set(record.path);
                    } else {
                        negativePath.set(record.path);
                    }
                    setMode(record.foreground);
                    if (canvas == null && background != null) {
                        canvas = new Canvas(background);
                        RectF displayRect = new RectF(0, 0, imageWidth, imageHeight);
                        prepareMatrix();
                        imageMatrix.mapRect(displayRect);
                        RectF bitmapRect = new RectF(0, 0, imageWidth, imageHeight);
                        Matrix bitmapMatrix = new Matrix();
                        bitmapMatrix.setRectToRect(displayRect, bitmapRect, Matrix.ScaleToFit.FILL);
                        canvas.setMatrix(bitmapMatrix);
                    }
                    if (canvas != null) {
                        Paint penPaint = foregroundMode ? brushPaint : eraserPaint;
                        canvas.drawPath(activePath, penPaint);
                    }
                }
                // In this mode the width is restored after each list, not after each record.
                setPaintWidth(paintWidth);
            }
        }
    }

    public void setMagnifier(MagnifierView magnifier) {
        this.magnifier = magnifier;
        if (this.magnifier != null) {
            this.magnifier.setDisplayView(this);
            // Pushes the base stroke width to the new magnifier and to both paints.
            setPaintWidth(baseStrokeWidth);
        }
    }

    public void setMagnifierEnabled(boolean enable) {
        magnifierEnabled = enable;
    }

    public void setActionUpListener(ActionUpListener listener) {
        actionUpListener = listener;
    }

    /**
     * Returns the matrix's horizontal scale entry, which equals the zoom factor when the matrix
     * has no rotation or skew.
     */
    private float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[0];
    }

    private void initMask(Bitmap background) {
        if (segmentEngine == null) {
            // Kept when it already exists; refresh releases it first so that a new one is made
            // here.
            segmentEngine = new FaceSegmentEngine(getContext());
        }
        if (background != null && !background.isRecycled()) {
            Bitmap mask = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            // The new mask matches the image size and is filled opaque with strokeColor; a null or
            // recycled background leaves maskBitmap as it was.
            canvas.drawColor(strokeColor);
            setMaskImage(mask);
        }
    }

    /**
     * 执行分割
     */
    public void refresh() {
        // The engine is released and rebuilt, and the mask is refilled, so segmentation runs
        // again.
        if (segmentEngine != null) {
            // Released before initMask, so a new engine is created for this run.
            segmentEngine.release();
            segmentEngine = null;
        }
        initMask(sourceBitmap);
        segmented = false;
        // The flag is cleared first, so this always segments once more.
        runSegmentation();
        postInvalidate();
    }

    /**
     * 执行分割，可控制是否刷新
     *
     * @param invalidate 分割完成后是否强制刷新
     */
    public void refreshSegmentation(boolean invalidate) {
        // Same sequence as refresh; the flag only controls whether a redraw is posted.
        if (segmentEngine != null) {
            segmentEngine.release();
            segmentEngine = null;
        }
        initMask(sourceBitmap);
        segmented = false;
        // Runs synchronously, so the caller's thread waits for segmentation.
        runSegmentation();
        if (invalidate) {
            postInvalidate();
        }
    }
}
