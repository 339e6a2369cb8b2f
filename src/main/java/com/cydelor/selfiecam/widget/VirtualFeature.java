package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.edit.EditView;
import com.cydelor.render.param.DeformParam;

/**
 * The editor's body tool: reshapes the image area with the chosen shape type at a strength, and
 * shows the original while pressed. Types and strengths come from the body menu; the type's
 * strength 50 is the neutral middle.
 */
public class VirtualFeature extends FrameLayout {

    private static final int NEUTRAL = 50;

    private EditView renderView;
    private final DeformParam deform = new DeformParam();
    private final SparseIntArray progresses = new SparseIntArray();
    private final Rect imageArea = new Rect();
    private final TextView guideView;
    private int deformId;
    private int type = 1;
    private int rubberSize;
    private boolean optionEnabled;

    public VirtualFeature(Context context) {
        this(context, null);
    }

    public VirtualFeature(Context context, AttributeSet attrs) {
        super(context, attrs);
        guideView = new TextView(context);
        guideView.setText(R.string.virtual_guide);
        guideView.setTextColor(getResources().getColor(R.color.edit_text));
        guideView.setVisibility(GONE);
        addView(guideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setEditRenderView(EditView renderView) {
        this.renderView = renderView;
        deformId = renderView.queryEffect(117, 7);
    }

    /**
     * The tool's layer shows while switched on.
     */
    public void setSwitch(boolean on) {
        setVisibility(on ? VISIBLE : GONE);
    }

    public void startGuide() {
        guideView.setVisibility(VISIBLE);
        guideView.postDelayed(new GuideHideTask(guideView), 3000);
    }

    /**
     * option: the anchor may show the original while pressed.
     */
    public void setVirtualEnabled(boolean enabled, boolean option) {
        optionEnabled = option;
        deform.enable = enabled;
        push();
    }

    /**
     * True when the current type's strength would change, i.e. applyIndex has work to do.
     */
    public boolean applyProgress(int progress) {
        return progresses.get(type, NEUTRAL) != progress;
    }

    public void applyIndex(int progress) {
        progresses.put(type, progress);
        deform.enable = true;
        push();
    }

    public void setRubberSize(int size) {
        rubberSize = size;
    }

    /**
     * True when setType has work to do: another type, or back to the original.
     */
    public boolean applyType(int newType, boolean origin) {
        return origin || newType != type;
    }

    public void setType(int newType, int progress) {
        type = newType;
        progresses.put(newType, progress);
        deform.enable = true;
        push();
    }

    public void reset() {
        progresses.clear();
        deform.enable = false;
        push();
    }

    public void setImageArea(Rect area) {
        imageArea.set(area);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (renderView != null && (optionEnabled || !pressed)) {
            renderView.updateSource(pressed);
        }
    }

    public void pause() {
        setPressed(false);
    }

    public void resume() {
        push();
    }

    public void release() {
        renderView = null;
    }

    /**
     * The shape centre is the image area's centre; the radius grows with the distance of the
     * strength from the neutral middle, in the area's half width.
     */
    private void push() {
        if (renderView == null) {
            return;
        }
        deform.mode = rubberSize;
        deform.type = type;
        deform.point.set(imageArea.exactCenterX(), imageArea.exactCenterY());
        deform.radius = (progresses.get(type, NEUTRAL) - NEUTRAL) / (float) NEUTRAL
                * imageArea.width() / 2f;
        renderView.setParamById(deformId, deform);
    }
}
