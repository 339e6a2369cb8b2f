package com.lanrovo.camerabase.util;

/**
 * Target sizes the view asks of the camera: the short side of the preview and of the picture.
 */
public class DisplayInfo {
    private static final DisplayInfo INSTANCE = new DisplayInfo();

    private volatile int previewSize = 720;
    private volatile int pictureSize = 1080;

    private DisplayInfo() {
    }

    public static DisplayInfo getInstance() {
        return INSTANCE;
    }

    public void setPreviewSize(int previewSize) {
        this.previewSize = previewSize;
    }

    public void setPictureSize(int pictureSize) {
        this.pictureSize = pictureSize;
    }

    /**
     * The preview short side the controllers choose their preview size for.
     */
    public int getTargetWidth() {
        return previewSize;
    }
}
