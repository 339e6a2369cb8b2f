package com.cydelor.render.callback;

public interface TextureUpdateListener {
    void onTextureUpdated(int textureId, int width, int height);
}
