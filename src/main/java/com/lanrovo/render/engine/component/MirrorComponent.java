package com.lanrovo.render.engine.component;

import android.content.Context;


/**
 * Mirrors the frame horizontally and/or vertically while mirroring is on. The pipeline adds one
 * on top of the others when a frozen frame has to be flipped.
 */
public class MirrorComponent extends BaseComponent {
    private boolean mirrorEnabled = false;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;

    public MirrorComponent(Context context) {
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
        return drawProgram(emptyProgram());
    }
}
