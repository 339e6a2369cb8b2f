/*
 * Wraps an inflated WheelMenu and a time label in a frame sized to the wheel, and switches between
 * showing the wheel and showing the label. showWheel and hideWheel swap the two views and start or
 * stop the pulse icon beside the label. hideWhileAnimation and showWhileAnimation only fade the
 * wheel's alpha, with HideOnEndListener or ShowOnEndListener attached. Enabled state and
 * visibility are forwarded to the wheel.
 */
package com.cydelor.selfiecam.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.selfiecam.R;

public class WheelLayout extends FrameLayout {

    private TextView label;
    private boolean whiteStyle;
    private PulseDrawable iconDrawable;
    WheelMenu wheelMenu;

    public WheelLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public WheelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WheelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor runs this. The layout is inflated into this frame, the pulse icon goes on
     * the label's left side, and the wheel starts with item 0 selected. On API 18 and 19 the wheel
     * draws into a hardware layer.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.sc_layout_record_progress, this);
        wheelMenu = view.findViewById(R.id.record_progress_wheel);

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 18 || sdkInt == 19) {
            wheelMenu.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }

        label = view.findViewById(R.id.tv_record_progress);
        iconDrawable = new PulseDrawable(getContext());
        label.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        wheelMenu.setSelectedItem(0);
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setOnWheelMenuSelectedListener(WheelMenu.OnItemSelectedListener listener) {
        wheelMenu.setOnItemSelectedListener(listener);
    }

    public void hideWhileAnimation(int durationMillis) {
        // Input on this layout and on the wheel is switched off before the wheel fades to alpha 0.
        setClickable(false);
        setFocusable(false);
        setEnabled(false);

        wheelMenu.setClickable(false);
        wheelMenu.setFocusable(false);

        wheelMenu.animate().alpha(0).setDuration(durationMillis)
                .setListener(new HideOnEndListener(this)).start();
    }

    public void showWhileAnimation(int durationMillis) {
        wheelMenu.animate().alpha(1).setDuration(durationMillis)
                .setListener(new ShowOnEndListener(this)).start();
    }

    /**
     * setVisibility here is the override below, so only the wheel is hidden; the label becomes
     * visible and its pulse stops.
     */
    public void hideWheel() {
        iconDrawable.stopAnimation();
        setVisibility(GONE);
        label.setVisibility(View.VISIBLE);
    }

    /**
     * The overridden setVisibility also puts the wheel's alpha back to 1 after a fade. The label
     * is hidden and its text reset to 0:00.
     */
    public void showWheel() {
        iconDrawable.startAnimation();
        setVisibility(VISIBLE);
        label.setVisibility(View.GONE);
        setLabelText("0:00");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame takes the wheel's measured size after the normal pass. The label then gets the
        // sc_record_label_padding dimension as its width and the wheel's height, centred in the
        // frame.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = wheelMenu.getMeasuredWidth();
        int measuredHeight = wheelMenu.getMeasuredHeight();

        setMeasuredDimension(measuredWidth, measuredHeight);

        int drawablePadding = getResources().getDimensionPixelOffset(R.dimen.sc_record_label_padding);

        LayoutParams lp = createLayoutParams(drawablePadding, measuredHeight);
        lp.gravity = Gravity.CENTER;

        label.setLayoutParams(lp);
        label.setGravity(Gravity.CENTER_VERTICAL);
    }

    private LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        wheelMenu.setEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        // Applies only to the wheel and never calls super, so the frame itself keeps its own
        // visibility. VISIBLE also resets the wheel's alpha, which undoes a fade-out.
        if (visibility == View.VISIBLE) {
            wheelMenu.setAlpha(1);
        }
        wheelMenu.setVisibility(visibility);
    }

    public void setWhiteStyle(boolean whiteStyle) {
        this.whiteStyle = whiteStyle;

        // White style pairs white label text with the wheel's white style; otherwise the text is
        // black.
        if (this.whiteStyle) {
            wheelMenu.setWhiteStyle(true);
            label.setTextColor(0xffffffff);
        } else {
            wheelMenu.setWhiteStyle(false);
            label.setTextColor(0xff000000);
        }
    }
}
