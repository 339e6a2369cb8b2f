/*
 * Draws a circular record button and turns touches into record-listener callbacks. Drawing and
 * gesture outcomes are delegated to a RecordControl, which switches between two RecordState
 * strategies. State 0 (BitmapRecordState) fills the ring area with one icon and a single progress
 * arc, and state 1 (SpecialRecordState) shows centred icons and a chain of saved progress
 * segments. Callers feed progress through setProgress and saveProgress and set the recording and
 * idle flags through setRecording, setDelay and resetRecording; onDraw reads these flags through
 * the active state. A press shorter than clickDelay that barely moves counts as a tap, a longer
 * press ends recording on release, and a stop within the first 2000 ms of recording is deferred.
 */
package com.cydelor.selfiecam.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.selfiecam.R;
import com.cydelor.common.utils.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordButton extends View {
    private Context context;

    /**
     * Every stroke paint uses strokeWidth from initPaints, so the arcs and the outline circle have
     * the same thickness.
     */
    private Paint progressPaint, strokePaint, fillPaint, redFillPaint, pressedProgressPaint;
    /**
     * Selects which icon pair each state decodes; only setOutCircleColor(boolean) changes it.
     */
    private boolean alternateStyle;

    /**
     * Stays -1 until the first onMeasure and is then fixed to the first measured width; all bounds
     * math treats the view as a viewSize square.
     */
    int viewSize = -1;
    int strokeWidth;
    /**
     * Radius of the outline circle drawn by drawIdleBitmap; only updateRectWithScale sets it.
     */
    float innerRadius;

    /**
     * Created lazily in RecordState.animateIn and resized by the active state's updateRect, so it
     * is null until the first state switch.
     */
    private RectF arcRect;

    private Paint bitmapPaint = null;
    /**
     * Progress value that maps to a full 360° ring. initRectBounds sets 20000 and
     * updateRectWithScale sets 60000, so the active state decides the scale.
     */
    private int maxProgress = 20000;
    private float sweepAngle;
    /**
     * Milliseconds a press may last and still count as a tap; also the duration of
     * animateProgress.
     */
    private int clickDelay = 500;
    private boolean recording = false;
    private boolean useSpecialBg = false;
    private int outCircleColor = Color.parseColor("#70FFFFFF");
    private float progressOffset = 0;
    private float downX, downY;

    //idle表示录制结束或者还没开始
    private boolean idle = true;
    /**
     * Shrinks the ring inside updateRectWithScale; at the default 1.0 the only insets are half the
     * stroke plus 1 dp.
     */
    float scale = 1.0f;

    public boolean isIdle() {
        return idle;
    }

    /**
     * Message 0 is posted at touch-down and removed on release; onTouchUp checks whether it is
     * still queued to tell if the press was shorter than clickDelay.
     */
    private Handler handler = new RecordButtonHandler(this);
    /**
     * True while waitMinDurationThenStop is deferring a stop; onTouchEvent and both touch handlers
     * ignore input meanwhile.
     */
    public boolean waitingMinDuration = false;
    private boolean delayed = false;
    /**
     * Reset to false on every down and up before it is passed to onRecordToggle.
     */
    public boolean reversed = false;
    public boolean disabled = false;
    /**
     * Wall-clock milliseconds; set when recording is toggled on from idle and in
     * SpecialRecordState.notifyRecordBegin, and read by both 2000 ms checks.
     */
    public long recordStartTime = 0;
    /**
     * Lengths of finished segments in raw progress units, appended by saveProgress and drawn end
     * to end by drawProgressArcs.
     */
    List<Float> progressList = new ArrayList<>();
    private boolean progressFinished = true;
    private ValueAnimator animator = null;
    private float progressValue = 0;
    private boolean clickEnabled = true;
    private boolean bitmapVisible = true;

    float drawOffset = 0;
    public interface RecordListener {
        void onRecordStop();

        void onProgressChanged(float progress);

        void onRecordToggle(boolean reverse);

        void onRecordFinished();
    }

    /**
     * Index of the active state in RecordControl's map (0 or 1), starting on state 1; setMode
     * changes it and onMeasure switches into it.
     */
    private int initialMode = 1;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int getHalfStokeWidth() {
        return strokeWidth / 2;
    }

    private void setMaxProgressValue(int maxValue) {
        this.maxProgress = maxValue;
    }


    RecordListener listener;

    public List<Float> getProgressList() {
        return progressList;
    }

    /**
     * Creates the control on first use and switches it from no state (-1) into initialMode, so
     * onDraw, touch handling and setMode never see a null control.
     */
    public RecordControl getRecordControl() {
        if (recordControl == null) {
            recordControl = new RecordControl(this);
            recordControl.switchState(-1, initialMode);
        }
        return recordControl;
    }

    private RecordControl recordControl;

    @Override
    protected void onDraw(Canvas canvas) {
        getRecordControl().drawState(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only on the first measure; later size changes keep the old viewSize. Switching
        // again from -1 recomputes arcRect from the real width, because a control created earlier,
        // for example by setMode, computed its bounds with viewSize -1.
        if (viewSize == -1) {
            viewSize = getMeasuredWidth();
            progressOffset = (viewSize / 2 - strokeWidth / 2);
            getRecordControl().switchState(-1, initialMode);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN leaves the gesture unconsumed, so this press sends no
        // further events. Returning true otherwise keeps MOVE and UP events coming after DOWN.
        if (disabled || waitingMinDuration) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reversed = false;
                onTouchDown(event);
                break;
            // CANCEL is handled like UP, so an interrupted press still goes through onTouchUp.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                reversed = false;
                onTouchUp(event);
                break;

            default:
        }
        return true;
    }

    private void onTapRelease() {
        getRecordControl().endRecord();
    }

    /**
     * Turning delay on clears every segment and the sweep and returns the button to idle; turning
     * it off only changes the flag. While delayed, touch-down posts no message, release always
     * takes the tap branch, and drawStateBitmap draws no icon.
     */
    public void setDelay(boolean delay) {
        this.delayed = delay;
        if (delayed) {
            progressValue = 0;
            sweepAngle = 0;
            if (progressList != null) {
                progressList.clear();
            }
            recording = false;
            idle = true;
        }
        invalidate();
    }

    public void setEnableClick(boolean enable) {
        clickEnabled = enable;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Only a change of style asks the active state to recompute its bounds; the outline colour is
     * set on every call.
     */
    public void setOutCircleColor(boolean alternateStyle) {
        if (this.alternateStyle != alternateStyle) {
            this.alternateStyle = alternateStyle;
            getRecordControl().updateRect();
        }
        if (alternateStyle) {
            outCircleColor = Color.parseColor("#70FFFFFF");
        } else {
            outCircleColor = Color.parseColor("#e6e6e6");
        }
        invalidate();
    }

    public void setOutCircleColor(int color) {
        this.outCircleColor = color;
        invalidate();
    }

    /**
     * Any call, even with false, leaves idle. So setRecording(false) after recording makes
     * isPaused true.
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
        idle = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Stopped after recording some progress and not reset yet.
     */
    public boolean isPaused() {
        return !idle && !recording;
    }

    /**
     * Camera mode 0 (photo) draws the shutter state 0, any other mode the video state 1.
     */
    public void setMode(int mode) {
        RecordControl control = getRecordControl();
        // Example: mode 2 maps to state 1, the same as mode 1, so switching between those two
        // modes does nothing.
        int nextState = mode == 0 ? 0 : 1;
        if (initialMode != nextState) {
            int preState = initialMode;
            initialMode = nextState;
            // switchState recomputes the bounds synchronously before invalidate, so the redraw
            // already uses the new state's geometry.
            control.switchState(preState, nextState);
            invalidate();
        }
    }

    /**
     * The inner icon of the video state shows again when the menu closes.
     */
    public void animateStrokeIn(int duration) {
        bitmapVisible = true;
        invalidate();
    }

    /**
     * The inner icon of the video state hides while a menu is open.
     */
    public void animateStrokeOut(int duration) {
        bitmapVisible = false;
        invalidate();
    }

    /**
     * Keeps the progress recorded so far as a segment before recording resumes.
     */
    public void saveProgress() {
        // Stores the value in raw units, not as an angle. sweepAngle is left for the next
        // setProgress to recompute.
        progressList.add(progressValue);
        progressValue = 0;
    }

    /**
     * Back to idle with no segments; task runs after the reset.
     */
    public void resetRecording(Runnable task) {
        recording = false;
        idle = true;
        progressList.clear();
        progressValue = 0;
        sweepAngle = 0;
        invalidate();
        // post defers the task to a later pass of the view's message queue instead of running it
        // inside this call.
        if (task != null) {
            post(task);
        }
    }

    public void setUseSpecialBg(boolean useSpecialBg) {
        this.useSpecialBg = useSpecialBg;
        invalidate();
    }

    /**
     * Enforces a 2000 ms minimum recording. Example: a stop 1200 ms after recordStartTime gives
     * remainder 800, so waitingMinDuration blocks touches and RecordButtonResetTask is posted 800
     * ms later; at 2000 ms or more onRecordStop fires at once. The only caller checks that
     * listener is non-null.
     */
    private void waitMinDurationThenStop() {
        long duration = System.currentTimeMillis() - recordStartTime;
        long remainder = 2000 - duration;
        if (remainder > 0) {
            waitingMinDuration = true;
            handler.postDelayed(new RecordButtonResetTask(this), remainder);
        } else {
            listener.onRecordStop();
        }
    }

    private void initPaints() {
        // strokeWidth is 4 dp converted to pixels, and all bounds math depends on it, so the
        // constructor runs this before anything is measured or drawn.
        strokeWidth = DisplayUtil.dp2px(context, 4.0F);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFFFFFF);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#80ffffff"));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#00D2D4"));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        pressedProgressPaint = new Paint();
        pressedProgressPaint.setAntiAlias(true);
        pressedProgressPaint.setColor(Color.parseColor("#77FF396e"));
        pressedProgressPaint.setStrokeWidth(strokeWidth);
        pressedProgressPaint.setStyle(Paint.Style.STROKE);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(Color.parseColor("#ffffff"));
        bitmapPaint.setStyle(Paint.Style.FILL);

        redFillPaint = new Paint();
        redFillPaint.setAntiAlias(true);
        redFillPaint.setColor(Color.parseColor("#FF3A6F"));
        redFillPaint.setStyle(Paint.Style.FILL);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context is stored before initPaints because dp2px needs it there.
        this.context = context;
        initPaints();
    }

    /**
     * holdTouch runs first on every release. Then a still-pending message 0, or delay mode, marks
     * a tap, which toggles only if the finger moved less than strokeWidth on both axes. Example:
     * with strokeWidth 8 px, a down at (50,50) and an up at (55,58) is 8 px on y, which is not
     * less than 8, so nothing fires. A press held past clickDelay ends recording through
     * onTapRelease, but only when a listener is set.
     */
    public void onTouchUp(MotionEvent event) {
        if (waitingMinDuration) {
            return;
        }
        // Stops a running progress animation so it no longer updates after the finger lifts.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float x = event.getX();
        float y = event.getY();


        getRecordControl().holdTouch();
        if (handler.hasMessages(0) || delayed) {
            handler.removeMessages(0);

            if (Math.abs(x - downX) < strokeWidth && Math.abs(y - downY) < strokeWidth) {
                getRecordControl().tapRelease();
            }
        } else if (listener != null && !delayed) {
            onTapRelease();
        }
    }

    /**
     * Does nothing when paused (stopped with progress but not idle). From idle or while recording,
     * hands off to the active state's notifyRecordBegin.
     */
    private void finishRecordState() {
        if (!recording && !idle) {
            return;
        }
        getRecordControl().beginRecord();
    }

    /**
     * Does nothing when paused. From idle it stamps recordStartTime and toggles at once; while
     * recording, the toggle is dropped until 2000 ms have passed, so 1500 ms in gives remainder
     * 500 and it returns silently. listener is used without a null check, so one must be set
     * before a tap reaches here.
     */
    private void dispatchRecordEvent() {
        if (recording || idle) {
            if (!recording) {
                recordStartTime = System.currentTimeMillis();
                listener.onRecordToggle(reversed);
            } else {
                long duration = System.currentTimeMillis() - recordStartTime;
                long remainder = 2000 - duration;
                if (remainder > 0) {
                    return;
                }
                listener.onRecordToggle(reversed);
            }
        }
    }

    /**
     * Bounds for state 0: arcRect is inset by half the stroke, so the outer edge of the stroked
     * ring touches the view edge. With viewSize 200 and strokeWidth 8 this gives 4..196. A full
     * circle equals 20000 units.
     */
    private void initRectBounds() {
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = viewSize - strokeWidth / 2;
        arcRect.bottom = viewSize - strokeWidth / 2;
        setMaxProgressValue(20000);
    }

    /**
     * Bounds for state 1: inset by the scale margin viewSize*(1-scale)/2, half the stroke and 1
     * dp. Example: viewSize 200, scale 1.0, strokeWidth 8 and 1 dp = 2 px give arcRect 6..194 and
     * innerRadius 100-4-2 = 94, the same circle as the ring. A full circle equals 60000 units
     * here.
     */
    private void updateRectWithScale() {
        arcRect.left = viewSize * (1 - scale) / 2 + getHalfStokeWidth() + DisplayUtil.dp2px(context, 1.0F);
        arcRect.top = viewSize * (1 - scale) / 2 + getHalfStokeWidth() + DisplayUtil.dp2px(context, 1.0F);
        arcRect.right = viewSize - getHalfStokeWidth() - viewSize * (1 - scale) / 2 - DisplayUtil.dp2px(context, 1.0F);
        arcRect.bottom = viewSize - getHalfStokeWidth() - viewSize * (1 - scale) / 2 - DisplayUtil.dp2px(context, 1.0F);
        setMaxProgressValue(60000);
        innerRadius = viewSize * scale / 2 - getHalfStokeWidth() - DisplayUtil.dp2px(context, 1.0F);
    }

    /**
     * While recording no message is posted, so the next release takes the end-record path in
     * onTouchUp. The stored down point is the origin for the tap-movement test.
     */
    public void onTouchDown(MotionEvent event) {
        if (!clickEnabled || waitingMinDuration) {
            return;
        }
        if (!delayed && !recording) {
            handler.sendEmptyMessageDelayed(0, clickDelay);
        }
        downX = event.getX();
        downY = event.getY();
    }

    /**
     * Runs from start to finalValue over clickDelay ms. The animator is kept in the field so
     * onTouchUp can cancel it.
     */
    private void animateProgress(float start, float finalValue) {
        animator = ValueAnimator.ofFloat(start, finalValue)
                .setDuration(clickDelay);
        animator.addUpdateListener(new RecordButtonAnimationUpdater(this));
        animator.start();
    }

    /**
     * Example: with maxProgress 60000, progress 15000 gives a 90° sweep. When not recording the
     * sweep is zero, but progressValue still keeps the value for saveProgress.
     */
    public void setProgress(float progress) {
        progressValue = progress;
        progressFinished = true;
        if (recording) {
            sweepAngle = progress / maxProgress * 360;
        } else {
            sweepAngle = 0;
        }
        invalidate();
    }

    /**
     * Starts at 270°, the top of the circle in canvas angles, and lays the saved segments end to
     * end clockwise, each angle moving the start of the next. The last segment uses the
     * translucent pressed paint only while progressFinished is false. The live sweep follows the
     * segments, and the total angle in degrees goes to onProgressChanged: segments of 30° and 60°
     * plus a 45° sweep report 135.
     */
    private void drawProgressArcs(Canvas canvas) {
        float degree = 270f;
        if (progressList != null && progressList.size() > 0) {
            for (int i = 0; i < progressList.size(); i++) {
                float angle = progressList.get(i) / maxProgress * 360;
                if (progressFinished || i != progressList.size() - 1) {
                    canvas.drawArc(arcRect, degree, angle, false, progressPaint);
                } else {
                    canvas.drawArc(arcRect, degree, angle, false, pressedProgressPaint);
                }
                degree += angle;
            }
        }

        // The live arc is skipped only when the button is idle, not recording, and useSpecialBg is
        // set.
        if (recording || !isIdle() || !useSpecialBg) {
            canvas.drawArc(arcRect, degree, sweepAngle, false, progressPaint);
        }

        if (listener != null) {
            listener.onProgressChanged(degree + sweepAngle - 270f);
        }
    }

    /**
     * Stretches the whole bitmap, at full opacity, over arcRect grown back by half the stroke,
     * which is the outer edge of the ring.
     */
    private void drawCenterBitmap(Canvas canvas, Bitmap bitmap, RecordState lastState) {
        float radius = innerRadius;
        int alpha = 255;
        bitmapPaint.setAlpha(alpha);
        RectF destRect = new RectF(arcRect.left - strokeWidth / 2,
                arcRect.top - strokeWidth / 2,
                arcRect.right + strokeWidth / 2,
                arcRect.bottom + strokeWidth / 2);
        canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                destRect, bitmapPaint);
    }

    private void drawRecordingArc(Canvas canvas) {
        if (recording) {
            canvas.drawArc(arcRect, 270f, sweepAngle, false, progressPaint);
        }
    }

    /**
     * Once recording has started, any segment exists, or the button is not idle, only an outline
     * circle of radius innerRadius is drawn in outCircleColor. Otherwise the bitmap fills the
     * ring's outer bounds. strokePaint's colour is overwritten on each outline draw.
     */
    private void drawIdleBitmap(Canvas canvas, Bitmap bitmap) {
        float radius = innerRadius;

        if (recording || (progressList != null && !progressList.isEmpty()) || !isIdle()) {
            strokePaint.setColor(outCircleColor);
            canvas.drawCircle(viewSize / 2, viewSize / 2, radius, strokePaint);
        } else {
            int alpha = 255;
            bitmapPaint.setAlpha(alpha);
            RectF destRect = new RectF(arcRect.left - strokeWidth / 2,
                    arcRect.top - strokeWidth / 2,
                    arcRect.right + strokeWidth / 2,
                    arcRect.bottom + strokeWidth / 2);
            canvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    destRect, bitmapPaint);
        }

    }

    /**
     * Draws nothing while delayed or while animateStrokeOut has hidden the icon. Otherwise the
     * recording flag picks the idle or the recording bitmap, drawn at its own pixel size and
     * centred on arcRect; a null bitmap is skipped.
     */
    private void drawStateBitmap(Canvas canvas, Bitmap idleBitmap, Bitmap recordingBitmap, boolean recordingState) {
        if (delayed) {
            return;
        }
        if (!bitmapVisible) {
            return;
        }
        if (!recording) {
            if (idleBitmap != null) {
                int halfWidth = idleBitmap.getWidth() / 2;
                int halfHeight = idleBitmap.getHeight() / 2;
                RectF destRect = new RectF((arcRect.right + arcRect.left) / 2 - halfWidth,
                        (arcRect.bottom + arcRect.top) / 2 - halfHeight,
                        (arcRect.right + arcRect.left) / 2 + halfWidth,
                        (arcRect.bottom + arcRect.top) / 2 + halfHeight);
                canvas.drawBitmap(idleBitmap,
                        new Rect(0, 0, idleBitmap.getWidth(), idleBitmap.getHeight()),
                        destRect, bitmapPaint);
            }
        } else {
            if (recordingBitmap != null) {
                int halfWidth = recordingBitmap.getWidth() / 2;
                int halfHeight = recordingBitmap.getHeight() / 2;
                RectF destRect = new RectF((arcRect.right + arcRect.left) / 2 - halfWidth,
                        (arcRect.bottom + arcRect.top) / 2 - halfHeight,
                        (arcRect.right + arcRect.left) / 2 + halfWidth,
                        (arcRect.bottom + arcRect.top) / 2 + halfHeight);
                canvas.drawBitmap(recordingBitmap,
                        new Rect(0, 0, recordingBitmap.getWidth(), recordingBitmap.getHeight()),
                        destRect, bitmapPaint);
            }
        }
    }

    /**
     * Maps state index 0 to BitmapRecordState and 1 to SpecialRecordState and forwards each event
     * to the current one. Every forwarder does nothing until a state is active and the button can
     * still be reached through the weak reference.
     */
    static class RecordControl {
        private WeakReference<RecordButton> buttonRef;
        private HashMap<Integer, RecordState> stateMap = new HashMap<>();
        private RecordState currentState;

        public RecordControl(RecordButton button) {
            buttonRef = new WeakReference<>(button);
            stateMap.put(0, new BitmapRecordState());
            stateMap.put(1, new SpecialRecordState());
        }

        private boolean isStateReady() {
            return currentState != null && buttonRef != null && buttonRef.get() != null;
        }

        /**
         * nextState must be 0 or 1; any other index leaves currentState null and the next line
         * throws. preState -1 means there is no previous state to deactivate. The button reference
         * is handed over before animateState because animateIn reads it.
         */
        public void switchState(int preState, int nextState) {
            currentState = stateMap.get(nextState);
            currentState.setActive(true);
            if (preState != -1) {
                RecordState tempState = stateMap.get(preState);
                if (tempState != null) {
                    tempState.setActive(false);
                    currentState.setPrevious(tempState);
                }
            }
            currentState.setButton(buttonRef);
            animateState(preState, nextState);
        }

        /**
         * Moving from a higher index to a lower one (1 to 0) animates from -1; any other switch,
         * including one from -1, animates from 1.
         */
        public void animateState(int preState, int nextState) {
            if (isStateReady()) {
                currentState.animateIn(preState > nextState);
            }
        }

        public void tapRelease() {
            if (isStateReady()) {
                currentState.notifyRecordToggle();
            }
        }

        public void holdTouch() {
            if (isStateReady()) {
                currentState.onIdle();
            }
        }

        public void resetState() {
            if (isStateReady()) {
                currentState.onReset();
            }
        }

        public void updateRect() {
            if (isStateReady()) {
                currentState.resetRect();
            }
        }

        public void endRecord() {
            if (isStateReady()) {
                currentState.notifyRecordEnd();
            }
        }

        /**
         * The layers are drawn in a fixed order (background, then the record-arc layer, then
         * progress), so the progress arcs sit on top. The draw filter turns on anti-aliasing and
         * bitmap filtering for the whole canvas.
         */
        public void drawState(Canvas canvas) {
            if (isStateReady()) {
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                currentState.drawBackground(canvas);
                currentState.drawRecordArc(canvas);
                currentState.drawProgress(canvas);
            }
        }

        public void beginRecord() {
            if (isStateReady()) {
                currentState.notifyRecordBegin();
            }
        }
    }

    /**
     * Base of the two states; the private constructor still lets the nested subclasses extend it.
     * RecordControl.switchState sets previous, active and button.
     */
    abstract static class RecordState {
        protected RecordState previous;
        protected WeakReference<RecordButton> button;
        protected boolean active;

        private RecordState() {
        }

        public void setButton(WeakReference<RecordButton> button) {
            this.button = button;
        }

        public abstract void notifyRecordBegin();

        public abstract void drawRecordArc(Canvas canvas);

        public abstract void notifyRecordToggle();

        public abstract void notifyRecordEnd();

        public abstract void onIdle();

        public abstract void onReset();

        public abstract void drawBackground(Canvas canvas);

        public abstract void drawProgress(Canvas canvas);

        protected abstract void resetRect();

        protected abstract void updateRect();

        public void setPrevious(RecordState previous) {
            this.previous = previous;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * Makes sure arcRect exists and applies this state's bounds, then runs a 300 ms animator
         * from ±1 to 0 with RecordAnimationUpdater and RecordAnimationEndListener attached. button
         * must already be set.
         */
        public void animateIn(boolean toIdle) {
            if (button.get().arcRect == null) {
                button.get().arcRect = new RectF();
            }
            float desValue = !toIdle ? 1 : -1;
            updateRect();
            ValueAnimator animator = ValueAnimator.ofFloat(desValue, 0f);
            if (animator != null) {
                animator.setDuration(300);
                animator.addUpdateListener(new RecordAnimationUpdater(this));
                animator.addListener(new RecordAnimationEndListener(this));
                animator.start();
            }
        }
    }

    /**
     * State 1: the background is the idle icon or an outline circle, the record-arc layer draws
     * centred state icons, and progress is the segmented ring. A stop during recording goes
     * through the 2000 ms minimum.
     */
    private static class SpecialRecordState extends BitmapRecordState {
        private Bitmap alternateRecordingBitmap;
        private Bitmap recordingBitmap;
        private Bitmap spareBitmap;
        private Bitmap idleBitmap;


        /**
         * Keeps only the current style's bitmaps decoded and recycles the rest, so a style change
         * frees the others on the next draw. In the default style idleBitmap shows while not
         * recording and spareBitmap while recording. In the alternate style recordingBitmap fills
         * the not-recording slot and alternateRecordingBitmap the recording slot.
         */
        private void drawBitmapState(Canvas canvas) {
            if (!button.get().alternateStyle) {
                if (idleBitmap == null) {
                    idleBitmap = BitmapFactory.decodeResource(button.get().context.getResources(),
                            R.drawable.iv_video_record_idle);
                }

                if (recordingBitmap != null && !recordingBitmap.isRecycled()) {
                    recordingBitmap.recycle();
                    recordingBitmap = null;
                }

                if (spareBitmap == null) {
                    spareBitmap = BitmapFactory.decodeResource(button.get().context.getResources(),
                            R.drawable.iv_video_record_spare_icon);
                }

                if (this.alternateRecordingBitmap != null && !this.alternateRecordingBitmap.isRecycled()) {
                    this.alternateRecordingBitmap.recycle();
                    this.alternateRecordingBitmap = null;
                }

                button.get().drawStateBitmap(canvas, idleBitmap, spareBitmap, active);

            } else {
                if (recordingBitmap == null) {
                    recordingBitmap = BitmapFactory.decodeResource(button.get().context.getResources(),
                            R.drawable.iv_video_record_recording_icon);
                }

                if (idleBitmap != null && !idleBitmap.isRecycled()) {
                    idleBitmap.recycle();
                    idleBitmap = null;
                }

                if (spareBitmap != null && !spareBitmap.isRecycled()) {
                    spareBitmap.recycle();
                    spareBitmap = null;
                }

                button.get().drawStateBitmap(canvas, recordingBitmap, this.alternateRecordingBitmap, active);
            }
        }

        @Override
        public void drawRecordArc(Canvas canvas) {
            drawBitmapState(canvas);
        }

        @Override
        public void onIdle() {
        }

        /**
         * Unlike BitmapRecordState, starts no progress animation before calling finishRecordState.
         */
        @Override
        public void onReset() {
            if (button.get().listener != null) {
                button.get().finishRecordState();
            }
        }

        @Override
        public void drawBackground(Canvas canvas) {
            Bitmap temp = getCurrentBitmap();
            button.get().drawIdleBitmap(canvas, temp);

        }

        @Override
        public void drawProgress(Canvas canvas) {
            button.get().drawProgressArcs(canvas);
        }

        @Override
        protected void updateRect() {
            button.get().updateRectWithScale();
        }

        @Override
        protected void resetRect() {
        }

        @Override
        public void notifyRecordBegin() {
            // Stamps recordStartTime, so the 2000 ms minimum counts from this point.
            if (button.get().listener != null) {
                button.get().recordStartTime = System.currentTimeMillis();
                button.get().listener.onRecordFinished();
            }
        }

        @Override
        public void notifyRecordToggle() {
            button.get().dispatchRecordEvent();
        }

        @Override
        public void notifyRecordEnd() {
            // Only a stop during recording is delayed for the minimum; otherwise the base
            // behaviour reports the stop and clears the progress.
            if (button.get().listener != null && button.get().recording) {
                button.get().waitMinDurationThenStop();
            } else {
                super.notifyRecordEnd();
            }
        }
    }

    /**
     * State 0: one icon stretched over the ring area as background, and a single arc from the top
     * while recording.
     */
    private static class BitmapRecordState extends RecordState {
        protected Bitmap normalBitmap;
        protected Bitmap alternateBitmap;
        protected Bitmap specialBitmap;

        @Override
        public void notifyRecordBegin() {
            if (button.get().listener != null) {
                button.get().listener.onRecordFinished();
            }
        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onReset() {
            if (button.get().listener != null) {
                // Animates from 0 to 1 - scale before the begin step; at the default scale 1.0
                // that range is 0 to 0.
                button.get().animateProgress(0, 1 - button.get().scale);
                button.get().finishRecordState();
            }
        }

        @Override
        public void drawBackground(Canvas canvas) {
            Bitmap currentBitmap = getCurrentBitmap();
            button.get().drawCenterBitmap(canvas, currentBitmap, previous);
        }

        @Override
        public void drawRecordArc(Canvas canvas) {
        }

        @Override
        public void drawProgress(Canvas canvas) {
            button.get().drawRecordingArc(canvas);
        }


        /**
         * Keeps at most one of normalBitmap and alternateBitmap decoded at a time. specialBitmap
         * is returned when held.
         */
        protected Bitmap getCurrentBitmap() {
            Bitmap currentBitmap;
            if (button.get().useSpecialBg && specialBitmap != null) {
                currentBitmap = specialBitmap;
            } else {
                if (!button.get().alternateStyle) {
                    if (normalBitmap == null) {
                        normalBitmap = BitmapFactory.decodeResource(button.get().context.getResources(),
                                R.drawable.iv_video_record_normal_icon);
                    }

                    if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                        alternateBitmap.recycle();
                        alternateBitmap = null;
                    }
                    currentBitmap = normalBitmap;
                } else {
                    if (alternateBitmap == null) {
                        alternateBitmap = BitmapFactory.decodeResource(button.get().context.getResources(),
                                R.drawable.iv_video_record_alternate_icon);
                    }

                    if (normalBitmap != null && !normalBitmap.isRecycled()) {
                        normalBitmap.recycle();
                        normalBitmap = null;
                    }
                    currentBitmap = alternateBitmap;
                }
            }
            return currentBitmap;
        }

        @Override
        protected void resetRect() {
        }

        @Override
        protected void updateRect() {
            button.get().initRectBounds();
        }

        @Override
        public void notifyRecordToggle() {
            if (button.get().listener != null) {
                button.get().listener.onRecordToggle(button.get().reversed);
            }
        }

        @Override
        public void notifyRecordEnd() {
            // onRecordStop fires first, and the shown progress is cleared only if recording is
            // still false after that callback.
            if (button.get().listener != null) {
                button.get().listener.onRecordStop();
                if (!button.get().recording) {
                    button.get().setProgress(0);
                }
            }
        }
    }

}
