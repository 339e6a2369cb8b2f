package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.data.StickerConfigInfo;

/**
 * A component drawn from a texture resource, such as a filter, that can also follow stickers and
 * face landmarks.
 */
public abstract class TextureComponent extends BaseComponent {

    public TextureComponent(Context context, ComponentType type) {
        super(context, type);
    }

    public abstract void setSticker(String sticker, StickerConfigInfo info);

    public abstract void setFaceLandmarks(float[][] arrts, float[][] apoints, float[][] afovs, float[][] beards,
                                          float[][] noses, float[] lens, boolean mirrored, int emotion);

    public abstract void reset();

    public abstract void setSize(int w, int h);
}
