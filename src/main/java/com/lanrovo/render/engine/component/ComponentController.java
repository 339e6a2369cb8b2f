package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.program.FilterDrawer;
import com.lanrovo.render.engine.util.FilterUtil;

/**
 * Mirrors the frame horizontally and/or vertically while mirroring is on. The pipeline adds one
 * on top of the others when a frozen frame has to be flipped.
 */
public class ComponentController extends BaseComponent {
    private boolean mirrorEnabled = false;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    private FilterDrawer program = null;

    public ComponentController(Context context) {
        super(context, ComponentType.Mirror);
        init(context, false);
    }

    public void setMirrorEnabled(boolean enabled) {
        this.mirrorEnabled = enabled;
    }

    public void setFlipState(boolean horizontal, boolean vertical) {
        this.flipHorizontal = horizontal;
        this.flipVertical = vertical;
    }

    @Override
    public boolean draw() {
        if (!mirrorEnabled || (!flipHorizontal && !flipVertical)) {
            return false;
        }
        if (program == null) {
            program = new FilterDrawer(FilterUtil.getEmptyFilter());
        }
        return drawProgram(program);
    }

    @Override
    public void release() {
        if (program != null) {
            program.recycle();
            program = null;
        }
    }
}
