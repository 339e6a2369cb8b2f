package com.lanrovo.render.engine.component;

import android.content.Context;

/**
 * A component that follows the detected faces of each frame.
 */
public abstract class FaceComponent extends BaseComponent {

    public FaceComponent(Context context, ComponentType type) {
        super(context, type);
    }

    /**
     * points, euler, marks66, marks3D and translate hold one array per face; w and h are the
     * frame size the points refer to.
     */
    public abstract void setFaceData(float[][] points, float[][] euler, float[][] marks66, float[][] marks3D,
                                     float[][] translate, float[] imageScale, int rotation, int w, int h);
}
