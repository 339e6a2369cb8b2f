/*
 * Adapts RtFaceTracker to the IDetectInterface contract. One shared instance is set up with init,
 * switched on with startDetect and fed NV21 frames through detectFrame, which runs the tracker on
 * the calling thread. Each frame the tracker fills fixed scratch buffers for up to three faces.
 * Faces that pass a yaw check become 2D marks, Euler angles, 66-point marks, 3D marks,
 * translations and scales, which are published in fields and pushed to the callback. Static
 * helpers test eye and mouth state, pick 66 of 106 points, and rotate or revert interleaved mark
 * arrays in shared static buffers.
 */
package com.lanrovo.rttracker.detect;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.detect.IDetectCallback;
import com.cydelor.mediabridgelib.detect.IDetectInterface;
import com.cydelor.mediabridgelib.util.LogUtil;
import com.cydelor.rttracker.RtFaceTracker;

import java.util.ArrayList;
import java.util.List;

public class RtTrackerDetectHelper implements IDetectInterface {
    /**
     * Shared output buffer of processMarksStatic, reused by every caller and reallocated only when
     * the face count, and so the length, changes.
     */
    private static float[] processedMarks;

    public static final boolean ulsLib = false;
    public static final int MOUTH_DETECT_INDEX = 84;


    /*** detect callback */
    private IDetectCallback detectCallback;

    /*** working thread*/
    private HandlerThread handlerThread;
    private Handler handler;

    /*** detect status*/
    private boolean running;
    /*** RtFaceTracker Instance*/
    private RtFaceTracker tracker;
    /*** tracker precision and stability setting*/
    private float smoothedScale;
    private int frameCount ;
    /**
     * Precision level and stability the tracker was last set up with; initTracker reloads the
     * tracker when the current global values differ from these.
     */
    private int lastPrecisionLevel;
    private long lastStability;
    public static final String CODE_ENGINE = "0";
    public static final String API_LEVEL = "11";

    /***default tracked mode*/
    private boolean trackMode;

    /***multi-face*/
    private List<float[]> marksList;
    /**
     * Per-frame collections, cleared at the start of detectInternal and turned into the published
     * arrays once tracking reports at least one face.
     */
    private List<float[]> eulerAnglesList;
    /**
     * Published 2D marks, one 212-value interleaved array per accepted face; null before the first
     * frame with faces, after stopDetect and when no face is alive.
     */
    protected float [][] marks;
    protected float [][] eulerAngles ;

    /**
     * 3D-output collections, filled only for faces that pass the yaw check, so they can be shorter
     * than the tracker's alive count.
     */
    private List<float[]> marks66List;
    private List<float[]> marks3DList;
    private List<float[]> translateList;
    private List<Float> scaleList;

    public static final boolean isUls = true;
    private static float[] revertedMarks;
    /**
     * Published 3D outputs. marks66 and marks3D become null when no accepted face produced data,
     * while translate and scales can be empty arrays.
     */
    private float[][] marks66;
    private float[][] marks3D;
    private float[][] translate;
    private Float[] scales;
    /**
     * -1 means no frame has been tracked yet, so the next frame never resets the tracker because
     * of an orientation change.
     */
    private int lastOrientation; //上一帧的旋转角度
    /**
     * Size of the last tracked frame; -1 until then, which turns off the size-change reset for the
     * first frame.
     */
    private int lastImageWidth;
    private int lastImageHeight;

    /**
     * volatile so that the double-checked locking in getInstance sees a fully constructed object.
     */
    private static volatile RtTrackerDetectHelper instance;
    /**
     * Landmarks per face; the marks of one face take twice this many floats (212), an x and a y
     * for each point.
     */
    public static final int FACE_POINT_COUNT = 106;

    /**
     * Starts idle with no tracker. The tracker is only obtained in init, so setStability and
     * setTrackMode do nothing before that.
     */
    private RtTrackerDetectHelper() {
        running = false;
        tracker = null;

        smoothedScale = 0.0f;
        frameCount = 0;

        // Snapshots the global settings so that a first init with unchanged settings does not
        // reload the tracker.
        lastPrecisionLevel = DetectUtils.mPrecisionLevel;
        lastStability = DetectUtils.STABILITY;

        trackMode = false;

        marksList = new ArrayList<>();
        eulerAnglesList = new ArrayList<>();
        marks = null;
        eulerAngles = null;

        marks66List = new ArrayList<>();
        marks3DList = new ArrayList<>();
        translateList = new ArrayList<>();
        scaleList = new ArrayList<>();
        marks66 = null;
        marks3D = null;
        translate = null;
        scales = null;

        lastOrientation = -1;
        lastImageWidth = -1;
        lastImageHeight = -1;

        // The field initializer has already allocated faceRects here; filling it with empty Rects
        // lets setFaceRect copy into them and keeps every slot non-null for the tracker.
        for (int i = 0; i < faceRects.length; i++) {
            faceRects[i] = new Rect();
        }

    }


    /**
     * The unsynchronized null test skips the lock once the instance exists; the second test inside
     * the lock stops two threads from both constructing it.
     */
    public static RtTrackerDetectHelper getInstance() {
        if (instance == null) {
            synchronized (RtTrackerDetectHelper.class){
                if (instance == null){
                    instance = new RtTrackerDetectHelper();
                }
            }

        }
        return instance;
    }

    /**
     * 排列106个点摘取66个
     *
     * @param src 输入的106个点数组
     * @param dst 输出的66个点数组
     * @return 是否成功
     */
    public static boolean facePoint106To66(float[] src, float[] dst) {
        // Both arrays must be interleaved x,y: src exactly 212 floats (106 points) and dst exactly
        // 132 (66 points). Otherwise dst is left untouched and false is returned.
        if (dst == null || src == null || src.length != 212 || dst.length != 132) {
            return false;
        }
        // Chosen point numbers: every second contour point from 0 to 32 (17), all of 33 to 63
        // (31), 84 to 95 (12), then 97 to 99 and 101 to 103 (6), giving exactly 66.
        int[] indexArray = new int[]{0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 33, 34, 35, 36, 37,
                38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
                84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 97, 98, 99, 101, 102, 103};
        for (int i = 0; i < 66; i++) {
            // Point indices are doubled to reach the x slot. For example, output point 1 reads
            // source point 2, so dst[2] = src[4] and dst[3] = src[5].
            dst[i * 2 + 0] = src[indexArray[i] * 2 + 0];
            dst[i * 2 + 1] = src[indexArray[i] * 2 + 1];
        }
        return true;
    }

    /**
     * Expects interleaved 106-point marks. For each eye it averages the squared distances of three
     * top/bottom point pairs and divides by the squared corner-to-corner distance. Either eye
     * below eyeOpenRatio counts as closed, so the threshold is in squared-distance units. Example:
     * corners 20 px apart give a width of 400, three gaps of 4 px give a height of 16 and a ratio
     * of 0.04, which is closed for a threshold of 0.05.
     */
    public static boolean isEyeClose(float[] point, float eyeOpenRatio) {
        /*** 106点用左平均宽/高 来判断闭眼*/

        PointF eyeLeft = new PointF(point[104], point[105]);
        PointF eyeRight = new PointF(point[110], point[111]);

        PointF[] eyeTop = {
                new PointF(point[106], point[107]),
                new PointF(point[144], point[145]),
                new PointF(point[108], point[109])
        };

        PointF[] eyeBottom = {
                new PointF(point[114], point[115]),
                new PointF(point[146], point[147]),
                new PointF(point[112], point[113])
        };
        float closeValue = 0;
        for (int j = 0; j < 3; j++) {
            closeValue += (Math.pow((eyeBottom[j].y - eyeTop[j].y), 2) + Math.pow((eyeBottom[j].x - eyeTop[j].x), 2));
        }

        float eyeWidth = (float) (Math.pow((eyeRight.x - eyeLeft.x), 2) + Math.pow((eyeRight.y - eyeLeft.y), 2));
        float eyeHeight = closeValue / 3;

        // A near-zero squared width means the corners coincide; treating it as closed avoids
        // dividing by zero.
        if (eyeWidth < 1e-6) {
            return true;
        } else {
            float eyeScaleLeft = eyeHeight / eyeWidth;
            if (eyeScaleLeft < eyeOpenRatio) {
                return true;
            }
        }

        /* 106点用右平均高/宽 来判断闭眼*/
        eyeLeft = new PointF(point[116], point[117]);
        // The same test for the second eye, using points 58 to 63, 75 and 76. It is reached only
        // when the first eye (points 52 to 57, 72 and 73) is open.
        eyeRight = new PointF(point[122], point[123]);

        eyeTop = new PointF[]{
                new PointF(point[118], point[119]),
                new PointF(point[150], point[151]),
                new PointF(point[120], point[121])
        };

        eyeBottom = new PointF[]{
                new PointF(point[126], point[127]),
                new PointF(point[152], point[153]),
                new PointF(point[124], point[125])
        };
        closeValue = 0;
        for (int j = 0; j < 3; j++) {
            closeValue += (Math.pow((eyeBottom[j].y - eyeTop[j].y), 2) + Math.pow((eyeBottom[j].x - eyeTop[j].x), 2));
        }
        eyeWidth = (float) (Math.pow((eyeRight.x - eyeLeft.x), 2) + Math.pow((eyeRight.y - eyeLeft.y), 2));
        eyeHeight = closeValue / 3;

        if (eyeWidth < 1e-6) {
            return true;
        } else {
            float eyeScaleRight = eyeHeight / eyeWidth;
            if (eyeScaleRight < eyeOpenRatio) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses corners 96 and 100 and the inner pairs 97–103, 98–102 and 99–101 of an interleaved
     * 106-point array. Unlike isEyeClose, the threshold is squared before comparing, so
     * mouthOpenRatio is a plain distance ratio. Example: corners 40 px apart give a width of 1600
     * and gaps of 10 px give a height of 100. The scale of 0.0625 exceeds 0.2 squared (0.04), so
     * the mouth counts as open.
     */
    public static boolean isMouthOpen(float[] point, float mouthOpenRatio) {
        boolean didOpen = false;
        PointF mouthLeft = new PointF(point[192], point[193]);
        PointF mouthRight = new PointF(point[200], point[201]);

        PointF[] mouthTop = {
                new PointF(point[194], point[195]),
                new PointF(point[196], point[197]),
                new PointF(point[198], point[199])
        };
        PointF[] mouthBottom = {
                new PointF(point[206], point[207]),
                new PointF(point[204], point[205]),
                new PointF(point[202], point[203])
        };

        float openValue = 0;
        for (int j = 0; j < 3; j++) {
            openValue += (Math.pow((mouthBottom[j].y - mouthTop[j].y), 2) + Math.pow((mouthBottom[j].x - mouthTop[j].x), 2));
        }

        float mouthWidth = (float) (Math.pow((mouthRight.x - mouthLeft.x), 2) + Math.pow((mouthRight.y - mouthLeft.y), 2));
        float mouthHeight = openValue / 3;

        // A degenerate width reports closed rather than dividing by zero.
        if (mouthWidth < 1e-6) {
            didOpen = false;
        } else {
            float mouthScale = mouthHeight / mouthWidth;
            mouthOpenRatio = mouthOpenRatio * mouthOpenRatio;
            if (mouthScale > mouthOpenRatio) {
                didOpen = true;
            }
        }
        return didOpen;
    }

    /**
     * Obtains the shared RtFaceTracker, reloads it if precision or stability changed since the
     * last setup, then forces DetectUtils.STABILITY to 3 for precision level 0 and to 0 otherwise.
     */
    private void initTracker(Context context) {
        tracker = RtFaceTracker.getInstance(context);
        // The comparison uses STABILITY as it stood before the override below, while lastStability
        // records the overridden value. A later init therefore reloads only if precision changed
        // or STABILITY was changed elsewhere.
        if (lastPrecisionLevel != DetectUtils.mPrecisionLevel || lastStability != DetectUtils.STABILITY) {
            tracker.reload(context);
        }
        if (DetectUtils.mPrecisionLevel == 0) {
            DetectUtils.STABILITY = 3;
        } else {
            DetectUtils.STABILITY = 0;
        }
        tracker.setStability(DetectUtils.STABILITY);
        // The stored trackMode is passed negated here, whereas setTrackMode passes its argument
        // unchanged.
        tracker.setTrackMode(!trackMode);

        lastPrecisionLevel = DetectUtils.mPrecisionLevel;
        lastStability = DetectUtils.STABILITY;

        smoothedScale = 0.0f;
        frameCount = 0;
    }

    /**
     * Quits any earlier thread first, then binds the handler to the new thread's looper.
     */
    private void startThread() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("RtTracker Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Runs tracking synchronously on the caller's thread, so the getters and the callback already
     * hold this frame's results when it returns.
     */
    @Override
    public void detectFrame(byte[] data, int width, int height, boolean isMirror, int degree) {
        detectInternal(data, width, height, isMirror, degree);
    }

    /**
     * Not gated on running. stopDetect does not clear marks66, marks3D, translate or scales, so
     * these getters still return the last frame's values after stopping.
     */
    @Override
    public float[][] get3DMarks() {
        return marks3D;
    }

    @Override
    public float[][] get66Marks() {
        return marks66;
    }

    /**
     * Returns null unless detection is running. The inner arrays are the per-slot eulerCache
     * buffers, which the next frame overwrites.
     */
    @Override
    public float[][] getEulerAngles() {
        if (running) {
            return eulerAngles;
        } else {
            return null;
        }
    }

    /**
     * Unboxes scales into the reused imageScale array, reallocating only when the face count
     * changes. When scales is null or empty the array is returned unchanged, holding the last
     * copied values or the initial single 0.
     */
    @Override
    public float[] getImageScale() {
        if (scales != null && scales.length > 0) {
            if (imageScale.length != scales.length){
                imageScale = new float[scales.length];
            }
            for (int i = 0; i < scales.length; i++) {
                imageScale[i] = scales[i];
            }
        }
        return imageScale;
    }

    /**
     * Null while stopped. mapMarksToImage allocates each inner array fresh for every frame.
     */
    @Override
    public float[][] getMarks() {
        if (running) {
            return marks;
        } else {
            return null;
        }
    }

    @Override
    public float[][] getTranslate() {
        return translate;
    }

    /**
     * trackMode is stored first because initTracker reads it when it sets up the tracker.
     */
    @Override
    public void init(Context context, int resId, boolean track) {
        trackMode = track;
        /*** Init RtFaceTracker*/
        initTracker(context);
    }

    /**
     * Delegates to stopDetect, which also drops the callback; the tracker field is left as is.
     */
    @Override
    public void release() {
        stopDetect();
    }

    @Override
    public void setDetectCallBack(IDetectCallback callback) {
        this.detectCallback = callback;
    }

    /*** 获取当前脸部框数据，提供给usys 使用*/
    Rect[] faceRects = new Rect[3];

    /**
     * 给tracker传递人脸框参数，首张脸数据一定在faceRect[]的前面。
     * @param rects 人脸框
     */
    public void setFaceRect(Rect[] rects) {
        // A null array leaves the previous boxes in place.
        if (rects == null) {
            return;
        }

        // Values are copied into the helper's own Rects, so the caller may reuse its array. At
        // most three are taken, and leftover slots are emptied so that boxes from an earlier call
        // are not counted. Example: a single rect fills slot 0 and empties slots 1 and 2.
        int count = Math.min(rects.length, faceRects.length);

        for (int i = 0; i < count; i ++) {
            if (faceRects[i] == null) {
                faceRects[i] = new Rect();
            }
            faceRects[i].set(rects[i]);
        }

        // 清空多余位置
        for (int i = count; i < faceRects.length; i ++) {
            if (faceRects[i] != null) {
                faceRects[i].setEmpty();
            }
        }
    }


    @Override
    public void setStability(int stability) {
        // Does nothing before init, because the tracker is only obtained there.
        if (tracker != null) {
            tracker.setStability(stability);
        }
    }

    @Override
    public void setTrackMode(boolean trackMode) {
        // Does nothing before init. The flag goes to the tracker as given and does not change the
        // stored trackMode that initTracker uses.
        if (tracker != null) {
            tracker.setTrackMode(trackMode);
        }
    }

    @Override
    public void startDetect() {
        // Published 2D results are cleared even when already running. A second call while running
        // does not restart the thread or the session.
        this.  marks = null;
        this. eulerAngles = null;
        if (running) {
            return;
        }
        startThread();
        DetectSession.start();
        running = true;
    }

    public void stop() {
        stopDetect();
    }

    @Override
    public void stopDetect() {
        // Dropping the callback means setDetectCallBack must be called again after every stop.
        // lastOrientation is reset so that the first frame of the next session does not trigger an
        // orientation reset.
        detectCallback = null;
        marks = null;
        eulerAngles = null;
        stopThread();
        running = false;
        lastOrientation = -1;
        DetectSession.stop();
    }

    private void stopThread() {
        // Pending messages are removed before quitting. The handler is nulled, but handlerThread
        // keeps its reference, and startThread quits it again later.
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            handlerThread.quit();
        }
    }

    /**
     * Per frame, this resets the tracker if the orientation or size changed, runs the tracker into
     * the scratch buffers and converts up to three accepted faces. It then publishes all outputs
     * and notifies the callback. It reuses shared fields and buffers, so one frame must finish
     * before the next starts.
     */
    private void detectInternal(final byte[] data, final int width, final int height,
                                final boolean isMirror, final int degree) {
        //init Ret List;
        marksList.clear();
        // The lists are emptied first because the outputs are rebuilt from scratch every frame.
        eulerAnglesList.clear();
        marks66List.clear();
        marks3DList.clear();
        translateList.clear();
        scaleList.clear();
        int alive = 0 ;
        int realFaceNum = 0;
        // Without init the tracker is null, and the frame is reported as having no faces.
        if (tracker != null) {
            // 如果角度、宽、高有变化，则重置tracker内部状态
            if (lastOrientation < 0 || degree == lastOrientation) {
                if (lastImageWidth > 0 && lastImageWidth != width) {
                    Logger.debug("RtFace_DetectHelper", "reset tracker !!!!");
                    tracker.reset();
                }
                else if (lastImageHeight > 0 && lastImageHeight != height) {
                    Logger.debug("RtFace_DetectHelper", "reset tracker !!!!");
                    tracker.reset();
                }
            } else {
                Logger.debug("RtFace_DetectHelper", "reset tracker !!!!");
                tracker.reset();
            }
            if (DetectUtils.mPrintTimeLog) {
                LogUtil.startLogTime("rtTracker");
            }

            // 计算脸部的数量
            if (DetectUtils.USYS_FACE_DETECT){
                int i = 0;
                for (i = 0; i < faceRects.length; i ++) {
                    if (faceRects[i] != null && !faceRects[i].isEmpty()) {
                        realFaceNum ++;
                    }
                }
            }

            // 调用Tracker
            alive = tracker.track(data, width, height, RtFaceTracker.RTDataType.NV21, degree,
                    faceRects, realFaceNum, faceLandmarks, faceAngles, faceAux, marks66Raw, faceCenters);
            // track has filled the per-slot scratch buffers in place, and alive is the number of
            // faces it reports.
            Log.e("JNI_Tracker", "java faceRect[0] = " + faceRects[0] + "， faceNum = " + realFaceNum + ", alive = " + alive);

            if (DetectUtils.mPrintTimeLog) {
                DetectUtils.TRACTTIME = LogUtil.stopLogTime("rtTracker");
            }
            Logger.info("RtFace_DetectHelper", "tracker degree = " + degree);

            // Recorded after tracking so that the next frame compares against this one.
            lastOrientation = degree;
            lastImageWidth = width;
            lastImageHeight = height;

            // Java mutil-face

            int faceCount = alive < 3 ? alive : 3;

            // The buffers hold only three slots, so alive is capped at three. Faces rejected by
            // the yaw check add nothing, which leaves the output lists shorter than alive.
            if (faceCount > 0) {

                for (int i = 0; i < faceCount; i++) {
                    if (faceAngles[i][1] > -0.9 && faceAngles[i][1] < 0.9) { // only faces with a small yaw are processed
                        // copyMarks3D fills marks3DRaw[i], which is read further down for the 3D
                        // marks.
                        copyMarks3D(faceAux[i],i,isMirror);
                        marksList.add(mapMarksToImage(faceLandmarks[i], i, width, height, isMirror));
                        eulerAnglesList.add(rotateEulerAngles(faceAngles[i], i, degree, isMirror));
                        // 计算66点: the tracker's landmarks are planar (106 x, then 106 y), so
                        // they are interleaved first.
                        for (int j = 0; j < FACE_POINT_COUNT; j++) {
                            interleavedMarks[j * 2] = faceLandmarks[i][j];
                            interleavedMarks[j * 2 + 1] = faceLandmarks[i][j + FACE_POINT_COUNT];
                        }
                        // Overwrites the tracker's marks66Raw slot with the 66 points picked from
                        // the interleaved 106.
                        facePoint106To66(interleavedMarks, marks66Raw[i]);
                        // 生成translate
                        float[] size = faceCenters[i];
                        // The center is taken relative to the middle of the rotated image.
                        // height/2 and width/2 are swapped because the frame is rotated, and they
                        // use integer division, which drops a half pixel for odd sizes. Example:
                        // rear camera, orientation 270, 1280x720 frame, center (400, 700) gives
                        // centerX = 400 - 360 = 40 and centerY = 700 - 640 = 60.
                        float centerX;
                        float centerY;
                        if (isMirror){
                            if (DetectUtils.IMAGE_ORIENT == 90){
                                //前置旋转90度角为正向
                                centerX =  -(height/2 - size[0]);
                                centerY =  - (size[1] - width/2);
                            }else {
                                //前置旋转 270 角为正向
                                centerX =  height/2 - size[0] ;
                                centerY = size[1] - width/2 ;
                            }
                        }else {
                            if (DetectUtils.IMAGE_ORIENT == 90){
                                // 后置旋转90度角为正向
                                centerX =  - (size[0] - height/2);
                                centerY =  width/2 - size[1] ;
                            }else {
                                //后置旋转 270 角为正向
                                centerX = size[0] - height/2;
                                centerY = size[1] - width/2 ;

                            }
                        }
                        // translateTemp is shared, so it is cloned when added; storing it directly
                        // would make every face share the last center.
                        translateTemp[0] = centerX;
                        translateTemp[1] = centerY;
                        // 生成scale
                        float scale = size[2];
                        translateList.add(translateTemp.clone());
                        scaleList.add(scale);
                        // 生成 marks66

                        float [] point66 = marks66Raw[i];
                        // Mirrored frames normalize marks66Raw[i] in place and add marks3DRaw[i]
                        // without copying, so its contents change with the next frame. Through
                        // normalizeMarks66, mirrored points end as (width - x, height - y); the
                        // others, after the x flip below, end as (x, height - y).
                        if (isMirror){
                            marks3DList.add(marks3DRaw[i]);
                            float [] temMark66 = normalizeMarks66(i,width,height,point66);
                            marks66List.add(temMark66);
                        }else {
                            // Rear-camera 3D marks are negated on all three axes into a shared
                            // buffer and then cloned.
                            float[] point3D = marks3DRaw[i];
                            for (int j = 0; j < 66; j++) {
                                negatedMarks3D[j * 3] = -point3D[j * 3];
                                negatedMarks3D[j * 3 + 1] = -point3D[j * 3 + 1];
                                negatedMarks3D[j * 3 + 2] = -point3D[j * 3 + 2];
                            }
                            marks3DList.add(negatedMarks3D.clone());

                            for (int j=0; j < 66; j++) {
                                // x is mirrored across the frame width before normalization; y is
                                // kept.
                                flippedMarks66[j * 2] = width - point66[j * 2];
                                flippedMarks66[j * 2 + 1] = point66[j * 2 + 1];
                            }
                            float [] temMark66 = normalizeMarks66(i,width,height,flippedMarks66);
                            marks66List.add(temMark66);

                        }
                    }
                }
            }
        }else {
            alive = 0;
        }

        // Any alive face publishes, even if every face failed the yaw check, in which case marks
        // and eulerAngles are empty arrays rather than null.
        if (alive > 0) {
            // publish results and notify the callback
            marks = marksList.toArray(new float[0][0]);
            eulerAngles = eulerAnglesList.toArray(new float[0][0]);

            if (marks66List.size() > 0 ){
                marks66 = marks66List.toArray(new float[0][0]);
            }else {
                marks66 = null;
            }

            if (marks3DList.size() > 0 ){
                marks3D = marks3DList.toArray(new float[0][0]);
            }else {
                marks3D = null;
            }
            scales = scaleList.toArray(new Float[0]);
            translate = translateList.toArray(new float[0][0]);
            // onDetect2D receives the marks and angles in both argument pairs. onDetect3D goes
            // through the getters, so the scales arrive as the reused imageScale array.
            if (detectCallback != null) {
                detectCallback.onDetect2D(marks, eulerAngles, marks, eulerAngles);
                detectCallback.onDetect3D(get66Marks(), get3DMarks(), getTranslate(), getImageScale());
            }
        } else {
            // With no face, all outputs are cleared and the callback is still called, with nulls.
            marks = null;
            eulerAngles = null;
            marks66 = null;
            marks3D = null;
            scales = null;
            translate = null;
            if (detectCallback != null) {
                detectCallback.onDetect2D(null, null, null, null);
                detectCallback.onDetect3D(null, null, null, null);
            }
        }
    }

    /**
     * Maps each coordinate into a width-normalized space (x to [-1, 1], y to [-height/width,
     * height/width]) and writes it back into point66. It then inverts the axes and scales back to
     * pixels into a per-slot cached array, for a net result of (width - x, height - y). Example:
     * with width 720, height 1280 and point (180, 320), x normalizes to -0.5 and returns 540, and
     * y normalizes to about -0.889 and returns 960.
     */
    private float []  normalizeMarks66 (int index, float width,float height,float[] point66){
        // The cache slot is reallocated only when it is missing or of a different length, so the
        // next frame reuses the returned array for the same slot.
        if (marks66Cache[index] == null || marks66Cache[index].length != point66.length) marks66Cache[index] = new float[point66.length];
        float[] marks66 = marks66Cache[index];
        for (int j = 0; j < 132; j++) {
            point66[j] = ((j % 2 == 0) ? (point66[j] * (2.f / width) - 1.0f)
                    : (point66[j] * (2.f / width) - height / width));
            marks66[j] = ((j % 2 == 0) ? -point66[j] + 1.0f
                    : -point66[j] + height / width)
                    / (2.f / width);
        }
        return marks66;
    }

    /**
     * Rotates interleaved 106-point marks for any number of faces (length / 212) into the static
     * processedMarks buffer, by degree and mirroring. Degree 0 returns the input array itself and
     * keeps it as the buffer. A degree outside 0, 90, 180 and 270 returns the buffer as it was.
     * Example: not mirrored, degree 90, height 720: (100, 200) becomes (520, 100).
     */
    public static float[] processMarksStatic(float[] marks, boolean isMirror, int width, int height, int degree) {
        int faceNum = marks.length / 212;
        if (processedMarks == null || processedMarks.length != faceNum * 212) {
            processedMarks = new float[faceNum * 212];
        }

        if (marks != null && marks.length >= faceNum * 212) {
            // Mirrored and plain frames share the 180 mapping (width - x, height - y) but differ
            // at 90 and 270 in the second coordinate.
            if (isMirror) {
                if (degree == 270) {
                    for (int fai = 0; fai < faceNum; fai++) {
                        for (int i = 0; i < FACE_POINT_COUNT; i++) {
                            float x = marks[fai * 212 + i * 2];
                            float y = marks[fai * 212 + i * 2 + 1];
                            processedMarks[fai * 212 + i * 2] = width - (height - y);
                            processedMarks[fai * 212 + i * 2 + 1] = width - x;
                        }
                    }
                } else if (degree == 180) {
                    for (int fai = 0; fai < faceNum; fai++) {
                        for (int i = 0; i < FACE_POINT_COUNT; i++) {
                            float x = marks[fai * 212 + i * 2];
                            float y = marks[fai * 212 + i * 2 + 1];
                            processedMarks[fai * 212 + i * 2] = width - x;
                            processedMarks[fai * 212 + i * 2 + 1] = height - y;
                        }
                    }
                } else if (degree == 90) {
                    for (int fai = 0; fai < faceNum; fai++) {
                        for (int i = 0; i < FACE_POINT_COUNT; i++) {
                            float x = marks[fai * 212 + i * 2];
                            float y = marks[fai * 212 + i * 2 + 1];
                            processedMarks[fai * 212 + i * 2] = height - y;
                            processedMarks[fai * 212 + i * 2 + 1] = height - (width - x);
                        }
                    }
                } else if (degree == 0) {
                    processedMarks = marks;
                }
            } else if (degree == 270) {
                for (int fai = 0; fai < faceNum; fai++) {
                    for (int i = 0; i < FACE_POINT_COUNT; i++) {
                        float x = marks[fai * 212 + i * 2];
                        float y = marks[fai * 212 + i * 2 + 1];
                        processedMarks[fai * 212 + i * 2] = width - (height - y);
                        processedMarks[fai * 212 + i * 2 + 1] = height - x;
                    }
                }
            } else if (degree == 0) {
                processedMarks = marks;
            } else if (degree == 90) {
                for (int fai = 0; fai < faceNum; fai++) {
                    for (int i = 0; i < FACE_POINT_COUNT; i++) {
                        float x = marks[fai * 212 + i * 2];
                        float y = marks[fai * 212 + i * 2 + 1];
                        processedMarks[fai * 212 + i * 2] = height - y;
                        processedMarks[fai * 212 + i * 2 + 1] = x;
                    }
                }
            } else if (degree == 180) {
                for (int fai = 0; fai < faceNum; fai++) {
                    for (int i = 0; i < FACE_POINT_COUNT; i++) {
                        float x = marks[fai * 212 + i * 2];
                        float y = marks[fai * 212 + i * 2 + 1];
                        processedMarks[fai * 212 + i * 2] = width - x;
                        processedMarks[fai * 212 + i * 2 + 1] = height - y;
                    }
                }
            }
        }
        return processedMarks;
    }

    /**
     * Undoes the camera-orientation mapping of interleaved 106-point marks into the static
     * revertedMarks buffer, picking the formula by mirroring and DetectUtils.IMAGE_ORIENT.
     * Orientations other than 90 and 270 leave the buffer as it was. With isTriangle,
     * processMarksStatic then rotates the result again by degree, except for mirrored frames at
     * orientation 270 with degree 90 or 270, which return early.
     */
    public static float[] revertProcessMarks(float[] marks, boolean isMirror, boolean isTriangle, int degree, int width, int height) {
        int faceNum = marks.length / 212;
        if (revertedMarks == null || revertedMarks.length != faceNum * 212) {
            revertedMarks = new float[faceNum * 212];
        }

        if (isMirror) {
            if (marks != null && marks.length >= faceNum * 212) {
                for (int fai = 0; fai < faceNum; fai++) {
                    for (int i = 0; i < FACE_POINT_COUNT; i++) {
                        if (DetectUtils.IMAGE_ORIENT == 90) {
                            //前置旋转90度角为正向
                            revertedMarks[fai * 212 + i * 2] = width - marks[fai * 212 + i * 2 + 1];
                            revertedMarks[fai * 212 + i * 2 + 1] = height - marks[fai * 212 + i * 2];

                        } else if (DetectUtils.IMAGE_ORIENT == 270) {
                            //前置旋转 270 角为正向
                            if (isTriangle) {
                                // With isTriangle at orientation 270, degree picks the formula: 90
                                // flips x, 270 flips y, and anything else only swaps the axes, as
                                // the non-triangle path does.
                                if (degree == 90) {
                                    //三角形和非三角形绘制状态下，正竖持屏幕情况一致
                                    revertedMarks[fai * 212 + i * 2] = width - marks[fai * 212 + i * 2];
                                    revertedMarks[fai * 212 + i * 2 + 1] = marks[fai * 212 + i * 2 + 1];

                                } else if (degree == 270) {
                                    //三角形和非三角形绘制状态下，逆竖持屏幕情况一致
                                    revertedMarks[fai * 212 + i * 2] = marks[fai * 212 + i * 2];
                                    revertedMarks[fai * 212 + i * 2 + 1] = height - marks[fai * 212 + i * 2 + 1];

                                } else {
                                    //三角形和非三角形绘制状态下，横持屏幕情况一致
                                    revertedMarks[fai * 212 + i * 2] = marks[fai * 212 + i * 2 + 1];
                                    revertedMarks[fai * 212 + i * 2 + 1] = marks[fai * 212 + i * 2];

                                }
                            } else {
                                revertedMarks[fai * 212 + i * 2] = marks[fai * 212 + i * 2 + 1];
                                revertedMarks[fai * 212 + i * 2 + 1] = marks[fai * 212 + i * 2];

                            }
                        }
                    }
                }
            }
        } else {
            if (marks != null && marks.length >= faceNum * FACE_POINT_COUNT * 2) {
                for (int fai = 0; fai < faceNum; fai++) {
                    for (int i = 0; i < FACE_POINT_COUNT; i++) {
                        // Plain frames: orientation 270 gives (y, height - x) and 90 gives (width
                        // - y, x).
                        if (DetectUtils.IMAGE_ORIENT == 270) {
                            //后置旋转 270 角为正向
                            revertedMarks[fai * 212 + i * 2] = marks[fai * 212 + i * 2 + 1];
                            revertedMarks[fai * 212 + i * 2 + 1] = height - marks[fai * 212 + i * 2];

                        } else if (DetectUtils.IMAGE_ORIENT == 90) {
                            //后置旋转90度角为正向
                            revertedMarks[fai * 212 + i * 2] = width - marks[fai * 212 + i * 2 + 1];
                            revertedMarks[fai * 212 + i * 2 + 1] = marks[fai * 212 + i * 2];

                        }
                    }
                }
            }
        }

        if (isTriangle) {
            if (isMirror && DetectUtils.IMAGE_ORIENT == 270 && (degree == 90 || degree == 270)) {
                return revertedMarks;
            }
            // The result replaces revertedMarks. After any degree but 0, this field points to
            // processMarksStatic's buffer, and both static fields share one array until a length
            // change reallocates one of them.
            revertedMarks = processMarksStatic(revertedMarks, isMirror, width, height, degree);
        }
        return revertedMarks;
    }


    /**
     * Scratch buffers that the tracker writes per face slot: landmarks as 106 x values followed by
     * 106 y values, and angles whose second entry drives the yaw check.
     */
    float[] faceLandmarks[] = new float[3][212];
    float[] faceAngles[] = new float[3][3];
    /**
     * Tracker mesh per slot: 198 values in three planes of 66 (all x, all y, all z), which
     * copyMarks3D interleaves.
     */
    float faceAux[][] = new float[3][198];
    /**
     * Tracker's 66-point output per slot, overwritten by facePoint106To66 and, for mirrored
     * frames, by normalizeMarks66.
     */
    float marks66Raw[][] = new float[3][132];
    /**
     * Per-slot center x, y and scale, read when building translate and scales.
     */
    float faceCenters[][] = new float[3][3];
    /**
     * Returned by getImageScale; starts as a single 0 and is resized to the face count.
     */
    float imageScale[] = new float[1];
    float[] translateTemp = new float[2];
    /**
     * Working buffers reused by every face and frame; values that leave detectInternal are cloned
     * or copied out of them.
     */
    float[] interleavedMarks = new float[FACE_POINT_COUNT * 2];
    float[] negatedMarks3D = new float[66 * 3];
    float[] flippedMarks66 = new float[66 * 2];
    /**
     * Interleaved x, y, z per point (198 = 66 x 3), filled by copyMarks3D.
     */
    float[] marks3DRaw[] = new float[3][198];

    int faceCount;

    /**
     * Interleaves planar mesh values into marks3DRaw[idx]: point i takes mesh[i], mesh[66 + i] and
     * mesh[132 + i], so mesh[0], mesh[66] and mesh[132] become the first x, y and z. Returns false
     * and copies nothing for a null mesh or a slot index beyond the three buffers.
     */
    private boolean copyMarks3D(float[] mesh, int idx, boolean isMirror) {

        if (mesh != null && idx < marks3DRaw.length) {

            for (int i=0; i < 66; i++){

                marks3DRaw[idx][i*3] = mesh[i];
                marks3DRaw[idx][i*3 +1] = mesh[66+i];
                marks3DRaw[idx][i*3 +2] = mesh[132+i];

            }
            return true;
        }
        return false;
    }


    /**
     * Per-slot result buffers reused across frames, so the next frame that fills a slot overwrites
     * the arrays returned for it.
     */
    private float[][] marks66Cache = new float[3][];
    private float[][] eulerCache = new float[3][];

    /**
     * Copies the raw angles into the slot's cached array, then rewrites only the first two
     * entries, swapping and/or negating them according to mirroring, DetectUtils.IMAGE_ORIENT and
     * device degree. The third entry, and any degree not listed, keep the raw values. Example:
     * front camera, orientation 90, held at degree 0: (a, b, c) becomes (-b, -a, c).
     */
    private float[] rotateEulerAngles(float[] rawEulerAngles, int index,
                                      int deviceDegree, boolean isMirror) {
        if (eulerCache[index] == null || eulerCache[index].length != this.faceAngles.length) {
            eulerCache[index] = new float[rawEulerAngles.length];
        }
        float[] newEulerAngles = eulerCache[index];
        for (int i = 0; i < newEulerAngles.length; i++) {
            newEulerAngles[i] = rawEulerAngles[i];
        }

        if (isMirror) {
            if (DetectUtils.IMAGE_ORIENT == 90) {
                //前置旋转90度角为正向
                if (deviceDegree == 270) {
                    newEulerAngles[0] = rawEulerAngles[0];
                    newEulerAngles[1] = rawEulerAngles[1];

                } else if (deviceDegree == 90) {
                    newEulerAngles[0] = -rawEulerAngles[0];
                    newEulerAngles[1] = -rawEulerAngles[1];

                } else if (deviceDegree == 0) {
                    newEulerAngles[0] = -rawEulerAngles[1];
                    newEulerAngles[1] = -rawEulerAngles[0];

                } else if (deviceDegree == 180) {
                    newEulerAngles[0] = rawEulerAngles[1];
                    newEulerAngles[1] = rawEulerAngles[0];

                }
            } else {
                //前置旋转 270 角为正向
                if (deviceDegree == 270) {
                    newEulerAngles[0] = -rawEulerAngles[0];
                    newEulerAngles[1] = -rawEulerAngles[1];

                } else if (deviceDegree == 90) {
                    newEulerAngles[0] = rawEulerAngles[0];
                    newEulerAngles[1] = rawEulerAngles[1];

                } else if (deviceDegree == 0) {
                    newEulerAngles[0] = rawEulerAngles[1];
                    newEulerAngles[1] = rawEulerAngles[0];

                } else if (deviceDegree == 180) {
                    newEulerAngles[0] = -rawEulerAngles[1];
                    newEulerAngles[1] = -rawEulerAngles[0];
                }
            }
        } else {
            // Both rear-camera orientations apply the same mapping.
            if (DetectUtils.IMAGE_ORIENT == 90) {
                //后置旋转90度角为正向
                if (deviceDegree == 270) {
                    newEulerAngles[0] = rawEulerAngles[0];
                    newEulerAngles[1] = rawEulerAngles[1];

                } else if (deviceDegree == 90) {
                    newEulerAngles[0] = -rawEulerAngles[0];
                    newEulerAngles[1] = -rawEulerAngles[1];

                } else if (deviceDegree == 0) {
                    newEulerAngles[0] = rawEulerAngles[1];
                    newEulerAngles[1] = rawEulerAngles[0];

                } else if (deviceDegree == 180) {
                    newEulerAngles[0] = -rawEulerAngles[1];
                    newEulerAngles[1] = -rawEulerAngles[0];

                }
            } else {
                //后置旋转 270 角为正向
                if (deviceDegree == 270) {
                    newEulerAngles[0] = rawEulerAngles[0];
                    newEulerAngles[1] = rawEulerAngles[1];

                } else if (deviceDegree == 90) {
                    newEulerAngles[0] = -rawEulerAngles[0];
                    newEulerAngles[1] = -rawEulerAngles[1];

                } else if (deviceDegree == 0) {
                    newEulerAngles[0] = rawEulerAngles[1];
                    newEulerAngles[1] = rawEulerAngles[0];

                } else if (deviceDegree == 180) {
                    newEulerAngles[0] = -rawEulerAngles[1];
                    newEulerAngles[1] = -rawEulerAngles[0];

                }
            }
        }
        return newEulerAngles;
    }

    /**
     * Converts planar tracker landmarks (106 x values, then 106 y values) into a new interleaved
     * array, swapping the axes for the rotated image and flipping by orientation and mirroring.
     * Example: mirrored, orientation 90, width 1280, height 720, raw point (300, 200): the output
     * is (720 - 200, 1280 - 300) = (520, 980). An orientation other than 90 or 270 leaves zeros.
     */
    private float[] mapMarksToImage(float[] rawMarks, int index, int imageWidth,
                                    int imageHeight, boolean isMirror) {
        float[] newMarks = new float[rawMarks.length];

        for (int i = 0; i < FACE_POINT_COUNT; i++) {

            if (isMirror) {
                if (DetectUtils.IMAGE_ORIENT == 90) {
                    //前置旋转90度角为正向
                    newMarks[i * 2] = imageHeight - rawMarks[i + FACE_POINT_COUNT];
                    newMarks[i * 2 + 1] = imageWidth - rawMarks[i];

                } else if (DetectUtils.IMAGE_ORIENT == 270) {
                    //前置旋转 270 角为正向
                    newMarks[i * 2] = rawMarks[i + FACE_POINT_COUNT];
                    newMarks[i * 2 + 1] = rawMarks[i];

                }
            } else {
                // Rear camera: orientation 90 gives (raw y, width - raw x) and 270 gives (height -
                // raw y, raw x).
                for (int j = 0; j < FACE_POINT_COUNT; j++) {
                    if (DetectUtils.IMAGE_ORIENT == 90) {
                        //后置旋转90度角为正向
                        newMarks[i * 2 + 1] = imageWidth - rawMarks[i];
                        newMarks[i * 2] = rawMarks[i + FACE_POINT_COUNT];

                    } else if (DetectUtils.IMAGE_ORIENT == 270) {
                        //后置旋转 270 角为正向
                        newMarks[i * 2 + 1] = rawMarks[i];
                        newMarks[i * 2] = imageHeight - rawMarks[i + FACE_POINT_COUNT];

                    }
                }
            }

        }

        return newMarks;
    }
}
