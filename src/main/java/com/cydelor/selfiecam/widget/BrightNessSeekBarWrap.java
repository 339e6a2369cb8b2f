package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Upright brightness slider: the top end brightens the preview, the bottom end darkens it, the
 * middle leaves it as it is.
 */
public class BrightNessSeekBarWrap extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private static final int MAX = 100;
    private final SeekBar seekBar;
    private OnBrightNessChangedListener listener;

    public interface OnBrightNessChangedListener {
        void onBrightNessChanged(float brightness);
    }

    public BrightNessSeekBarWrap(Context context) {
        this(context, null);
    }

    public BrightNessSeekBarWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX);
        seekBar.setProgress(MAX / 2);
        seekBar.setRotation(-90);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The slider lies turned by a quarter, so its length is this view's height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (seekBar.getLayoutParams().width != h) {
            seekBar.getLayoutParams().width = h;
            post(new SeekBarRelayout(seekBar));
        }
    }

    public void setOnBrightNessChangedListener(OnBrightNessChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Progress 0..100 gives brightness 0..1, the engine's scale, with the neutral 0.5 in the middle.
     */
    static float toBrightness(int progress) {
        return progress / (float) MAX;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onBrightNessChanged(toBrightness(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
