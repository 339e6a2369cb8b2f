package com.lanrovo.render.engine.component;

import android.content.Context;
import android.text.TextUtils;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.trigger.StickerTriggerChecker;
import com.lanrovo.render.engine.trigger.TriggerListener;

/**
 * The sticker of the frame: its resource, its scale, alpha and zoom, and the trigger checks run on
 * each frame's faces, whose codes go to the sticker's listener.
 */
public class StickerComponent extends FaceComponent {
    private String stickerPath = null;
    private TriggerListener triggerListener = null;
    private final StickerTriggerChecker triggerChecker = new StickerTriggerChecker();
    private int[][] stickerIds = null;

    private float alpha = 0;
    private float scale = 0;
    private float zoom = 1.0f;
    private int width = 0;
    private int height = 0;

    public StickerComponent(Context context) {
        super(context, ComponentType.StickerMulti);
        init(context, false);
    }

    /**
     * Called with every frame; only a different path or listener replaces the sticker.
     */
    public void setStickerData(String path, TriggerListener listener) {
        if (TextUtils.equals(path, stickerPath) && listener == triggerListener) {
            return;
        }
        stickerPath = path;
        triggerListener = listener;
        stickerIds = null;
        // A sticker is drawn on a face, so it needs one; without a sticker nothing is checked.
        triggerChecker.setConfig(TextUtils.isEmpty(path) ? null : new StickerConfigInfo(true), listener);
    }

    public void setStickerIds(int[][] ids) {
        this.stickerIds = ids;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void reset() {
    }

    /**
     * rotation is the device rotation: 90 and 270 hold the device horizontally.
     */
    @Override
    public void setFaceData(float[][] points, float[][] euler, float[][] marks66, float[][] marks3D,
                            float[][] translate, float[] imageScale, int rotation, int w, int h) {
        if (TextUtils.isEmpty(stickerPath)) {
            return;
        }
        triggerChecker.checkTriggers(points, mirror, rotation % 180 != 0);
    }

    /**
     * The sticker's own drawing is done by the sticker engine on the frame's output; this
     * component adds no pass of its own.
     */
    @Override
    public boolean draw() {
        return false;
    }
}
