package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.widget.DefaultValueSeekBar;

/**
 * The layout for complex seekbar.
 * Contains: text, icon around the seekbar.
 */
public class SeekBarLayout extends FrameLayout {

    private TextView progressText;
    LinearLayout decorationContainer;
    /**
     * Only its vertical center is used, by updateAnchorLayout. getAnchorRect hands out copies, so
     * callers cannot change it.
     */
    final Rect anchorRect = new Rect();
    private View anchorView;

    DefaultValueSeekBar seekBar;
    SeekBar.OnSeekBarChangeListener seekBarListener;
    View seekBarContainer;
    private View.OnLayoutChangeListener layoutChangeListener;
    private View.OnLayoutChangeListener anchorLayoutListener;
    private SeekBarDecoration decoration;
    private int defaultValue;

    /**
     * Nothing here clears styleLocked once it is set. After that, setUIStyle does nothing, but
     * refreshUIStyle still applies a style.
     */
    private boolean styleLocked = false, darkStyle = true;

    public SeekBarLayout(Context context) {
        super(context);
        initViews();
    }

    public SeekBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SeekBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        this.seekBarListener = l;
    }

    /**
     * Each call adds a fresh listener to the given anchor. Call detachAnchor before switching,
     * because it only detaches from the current anchorView.
     */
    public void setAnchor(SeekBarAnchor anchor) {
        anchorView = anchor;
        anchorLayoutListener = new AnchorLayoutListener(this);
        anchorView.addOnLayoutChangeListener(anchorLayoutListener);
    }

    /**
     * Does nothing until setAnchor has been called. A SeekBarAnchor in menu mode 10 stays
     * INVISIBLE anyway.
     */
    public void setAnchorVisible(boolean visible) {
        if (anchorView != null) {
            anchorView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * A non-null decoration replaces the current one: its layout is inflated, onInflated runs, and
     * then it gets the current style. Null clears the container only when a decoration is set;
     * otherwise null is ignored.
     */
    public void setDecoration(SeekBarDecoration decoration) {
        if (decoration != null || this.decoration == null) {
            if (decoration == null) return;
            this.decoration = decoration;
            decorationContainer.removeAllViews();
            LayoutInflater.from(getContext()).inflate(
                    decoration.getLayoutRes(), decorationContainer, true);
            this.decoration.onInflated();
            this.decoration.setStyleDark(darkStyle);
        } else {
            decorationContainer.removeAllViews();
            this.decoration = null;
        }
    }

    /**
     * Relayout against the anchor happens only on a change from hidden to VISIBLE, and only while
     * the style is locked. Repeated VISIBLE calls do nothing extra.
     */
    @Override
    public void setVisibility(int visibility) {
        int prev = getVisibility();
        super.setVisibility(visibility);

        if (prev != VISIBLE && visibility == VISIBLE) {
            if (styleLocked) {
                updateAnchorLayout();
            }
        }
    }

    /**
     * Both arguments are dimension resource ids, not pixels. The container's params must be
     * FrameLayout params for the cast to hold.
     */
    public void setSeekBarMargin(@DimenRes int left, @DimenRes int right) {
        LayoutParams params = (LayoutParams) seekBarContainer.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelOffset(left);
        params.rightMargin = getResources().getDimensionPixelOffset(right);
        seekBarContainer.requestLayout();
    }

    public void setSeekBarMarginLeft(@DimenRes int left) {
        LayoutParams params = (LayoutParams) seekBarContainer.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelOffset(left);
        seekBarContainer.requestLayout();
        post(new SeekBarTranslateTask(this));
    }

    /**
     * This runs from every constructor, so the child views exist before any setter. The seek bar's
     * own listener is the internal handler; an outside listener is only stored by
     * setOnSeekBarChangeListener.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_adjust_seekbar, this, true);
        seekBar = findViewById(R.id.seek_bar_male_makeup);
        progressText = findViewById(R.id.progress_text);
        decorationContainer = findViewById(R.id.anchor_decoration);
        seekBarContainer = findViewById(R.id.ll_seek_bar_container);

        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    /**
     * Passes the current style along with the value. refreshUIStyle calls this again, so the
     * default mark follows a style change.
     */
    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
        if (seekBar != null) {
            seekBar.setDefaultValue(defaultValue, darkStyle);
        }
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Apply the current UI style to the seek bar, the progress text and the decoration.
     */
    private void applyStyle() {
        if (darkStyle) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_dark));
            seekBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.seekbar_progress_dark));
            seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_dark));
            progressText.setTextColor(Color.WHITE);
            if (decoration != null) decoration.setStyleDark(true);
        } else {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_bright));
            seekBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.seekbar_progress_bright));
            seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_bright));
            progressText.setTextColor(getResources().getColor(R.color.selfiecity_title_bright_bg));
            if (decoration != null) decoration.setStyleDark(false);
        }
    }

    /**
     * Move decoration/seek-bar to proper position.
     * {@link #anchorRect} store the target position of seek bar.
     */
    final void updateAnchorLayout() {
        // Centers both containers on the anchor's vertical center, using measured heights, which
        // stay 0 until a measure pass. Example: centerY 300 and a decoration 40 tall give a top
        // margin of 280. A bar 30 tall under text 20 tall gives 300 - 15 - 20 = 265.
        final int h1 = progressText.getMeasuredHeight(),
                h2 = seekBar.getMeasuredHeight();
        final int h3 = decorationContainer.getMeasuredHeight();

        ((LayoutParams) (decorationContainer.getLayoutParams())).topMargin = anchorRect.centerY() - h3 / 2;
        ((LayoutParams) (seekBarContainer.getLayoutParams())).topMargin = anchorRect.centerY() - h2 / 2 - h1;
        // The margins were edited in place on the existing params, and the follow-up is posted
        // rather than run inline.
        post(new SeekBarRelayoutTask(this));
    }

    /**
     * Move the progress text horizontally so that it follows the thumb,
     * leaving out the padding of the seek bar.
     */
    final void setSeekBarTranslation(int progress) {
        // Progress 50 maps to the center of the track, and each step away from it moves half a
        // track width per 50. Example: width 500 with padding 20 + 20 gives a track of 460, so
        // progress 75 gives 0.5 * 460 / 2 = 115 px.
        float offset = (progress - 50) * 1.0f / 50 *
                (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2;
        progressText.setTranslationX(offset);
    }

    /**
     * Update the text meanings of progress.
     * Use a formatter to convert the value to a user readable format.
     */
    public void setProgressTransformer(final ProgressFormatter formatter) {
        progressTransformer = formatter;
    }

    public void setDefaultProgressTransformer() {
        progressTransformer = defaultTransformer;
    }

    /**
     * Detach the anchor layout listener and restore the default progress formatter.
     */
    public void detachAnchor() {
        if (anchorView != null) anchorView.removeOnLayoutChangeListener(anchorLayoutListener);
        progressTransformer = defaultTransformer;
    }

    /**
     * Returns a copy, so changing the result does not move the layout.
     */
    public final Rect getAnchorRect() {
        return new Rect(anchorRect);
    }

    /**
     * Update the progress value and thumb position.
     *
     * @param progress     target progress.
     * @param fromUser     whether the progress changed by user.
     *                     If value change is fired by user dragging, the thumb's position has already been updated so we don't need to do the operation here.
     */
    public void setProgress(int progress, boolean fromUser) {
        // A width of 0 means the seek bar is not laid out yet. The translation then waits for a
        // pre-draw pass with the same progress.
        if (!fromUser) seekBar.setProgress(progress);
        progressText.setText(progressTransformer.format(progress));
        if (seekBar.getWidth() > 0) {
            setSeekBarTranslation(progress);
        } else {
            seekBar.getViewTreeObserver().addOnPreDrawListener(new SeekBarPreDrawListener(this, progress));
        }
    }

    /**
     * Update the style of the seekbar.
     *
     * @param darkStyle dark style if true
     */
    public void setUIStyle(boolean darkStyle) {
        if (styleLocked) return;

        this.darkStyle = darkStyle;
        applyStyle();
    }

    /**
     * Set the layout change listener of seekbar container
     * NOTE: you must detach the listener by {@link #setLayoutChangeListener(OnLayoutChangeListener)}
     *
     * @param listener the layout listener
     */
    public void setLayoutChangeListener(OnLayoutChangeListener listener) {
        // Only the latest non-null listener is remembered. Passing null removes just that one.
        if (listener != null) {
            layoutChangeListener = listener;
            seekBarContainer.addOnLayoutChangeListener(listener);
        } else {
            seekBarContainer.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
    }

    public boolean isAnchorVisible() {
        return anchorView != null && anchorView.getVisibility() == VISIBLE;
    }

    /**
     * Over the image the bar takes the bright style, so it shows on the photo; elsewhere the dark
     * one.
     */
    public void setInsideImage(boolean inside) {
        setUIStyle(!inside);
    }

    public void lockUIStyle() {
        styleLocked = true;
    }

    /**
     * Unlike setUIStyle, this ignores the lock. It also reapplies the default value so the mark
     * uses the new style.
     */
    public void refreshUIStyle(boolean darkStyle) {
        this.darkStyle = darkStyle;
        applyStyle();
        setDefaultValue(defaultValue);
    }

    /**
     * Field initializers run before the constructor bodies, so this formatter is already set when
     * initViews runs.
     */
    private final ProgressFormatter defaultTransformer = new SeekBarValueFormatter(this);
    private ProgressFormatter progressTransformer = defaultTransformer;

    public interface SeekBarDecoration {
        int getLayoutRes();

        void onInflated();

        void setStyleDark(boolean dark);
    }

    public interface ProgressFormatter {
        String format(int progress);
    }

    /**
     * Subclasses only need onProgressChanged; the tracking callbacks do nothing.
     */
    public static abstract class EmptySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
