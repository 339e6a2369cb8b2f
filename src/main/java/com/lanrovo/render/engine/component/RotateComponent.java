/*
 * Normalises the angle when it is set. On each draw it sizes the output for the turn and passes
 * the angle and the output's aspect ratio to a rotatable program, built on the empty filter when
 * first needed.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.program.RotatableFilterProgram;
import com.lanrovo.render.engine.util.FilterUtil;

/**
 * Turns the frame by a multiple of 90 degrees. A quarter turn swaps the output's width and height.
 */
public class RotateComponent extends BaseComponent {
    private int angle = 0;

    public RotateComponent(Context context) {
        super(context, ComponentType.Rotate);
        init(context, false);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        // Maps any int into 0..359, negatives included: -90 gives ((-90 % 360) + 360) % 360 = 270,
        // and 450 gives 90.
        this.angle = ((angle % 360) + 360) % 360;
    }

    @Override
    public boolean draw() {
        if (angle == 0 || outputFbo == null || inputTexture == null) {
            return false;
        }
        int w = inputTexture.getWidth();
        int h = inputTexture.getHeight();
        // Only 90 and 270 swap the sides, so 1280x720 turned by 270 gives a 720x1280 output, while
        // 180 keeps 1280x720.
        if (angle % 180 == 90) {
            outputFbo.setTexSize(h, w);
        } else {
            outputFbo.setTexSize(w, h);
        }
        if (program == null) {
            program = new RotatableFilterProgram(FilterUtil.getEmptyFilter());
        }
        ((RotatableFilterProgram) program).setRotation(angle, 1.0f * outputFbo.getWidth() / outputFbo.getHeight());
        return drawProgram(program);
    }

    /**
     * The pass needs an output separate from its input.
     */
    @Override
    public boolean supportsInPlace() {
        return false;
    }
}
