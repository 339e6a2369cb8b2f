/*
 * Per-frame texture transform that returns the texture id to record, plus a reset hook.
 */
package app.texture;

public interface  TextureProcessor {
    void reset();

    int processTexture(int textureId, int width, int height);
}
