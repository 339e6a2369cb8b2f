package com.lanrovo.render.engine.bean;

import android.graphics.Point;

/**
 * The sticker state of a captured frame, kept so the sticker can be drawn again on the saved
 * picture: the face data in preview pixels, the camera and rotations, and the sticker shown.
 */
public class StickerSaveInfo {
    private float[][] marks = null;
    private float[][] marks66 = null;
    private float[][] marks3D = null;
    private float[][] translate = null;
    private float[][] eulerAngel = null;
    private float[] imageScale = null;
    private int[][] currentShow = null;

    private int previewWidth = 0;
    private int previewHeight = 0;
    private int pictureWidth = 0;
    private int pictureHeight = 0;

    private int picOrientation = 0;
    private int rotation = 0;
    private int previewRotation = 0;
    private boolean frontCamera = false;
    private boolean saveMirror = false;
    private boolean previewMirror = false;
    private String currentStickerRes = null;

    public void setPictureSize(int width, int height) {
        this.pictureWidth = width;
        this.pictureHeight = height;
    }

    /**
     * The centre of the picture cropped to aspect (width / height); the whole picture for an
     * aspect of 0 or less. For example 1080x1920 at 0.75 gives 1080x1440.
     */
    public Point getConvertPictureSize(float aspect) {
        int w = pictureWidth;
        int h = pictureHeight;
        if (aspect > 0 && w > 0 && h > 0) {
            h = (int) (w / aspect);
            if (h > pictureHeight) {
                h = pictureHeight;
                w = (int) (h * aspect);
            }
        }
        return new Point(w, h);
    }

    public float[][] getConvertMarks(float aspect) {
        return scalePairs(marks, aspect);
    }

    public float[][] getConvert66Marks(float aspect) {
        return scalePairs(marks66, aspect);
    }

    /**
     * The 3D marks are in model space and stay as saved.
     */
    public float[][] getConvert3DMarks(float aspect) {
        return marks3D;
    }

    public float[][] getConvertTrans(float aspect) {
        return scalePairs(translate, aspect);
    }

    /**
     * Scales interleaved x, y values from the preview size to the converted picture size.
     */
    private float[][] scalePairs(float[][] faces, float aspect) {
        if (faces == null || previewWidth <= 0 || previewHeight <= 0) {
            return faces;
        }
        Point size = getConvertPictureSize(aspect);
        float sx = 1.0f * size.x / previewWidth;
        float sy = 1.0f * size.y / previewHeight;
        float[][] scaled = new float[faces.length][];
        for (int i = 0; i < faces.length; i++) {
            if (faces[i] == null) {
                continue;
            }
            scaled[i] = new float[faces[i].length];
            for (int j = 0; j < faces[i].length; j++) {
                scaled[i][j] = faces[i][j] * (j % 2 == 0 ? sx : sy);
            }
        }
        return scaled;
    }

    public float[][] getEulerAngel() {
        return eulerAngel;
    }

    public float[] getImageScale() {
        return imageScale;
    }

    public int[][] getCurrentShow() {
        return currentShow;
    }

    public int getPicOrientation() {
        return picOrientation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getPreviewRotation() {
        return previewRotation;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isSaveMirror() {
        return saveMirror;
    }

    public boolean isPreviewMirror() {
        return previewMirror;
    }

    public String getCurrentStickerRes() {
        return currentStickerRes;
    }
}
