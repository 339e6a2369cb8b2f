/*
 * Holds a sticker's requirements as flags. Only needFace can be set, and only through the
 * constructor; every other flag stays false, and no method changes any flag afterwards, so an
 * instance keeps the values it was built with.
 */
package com.lanrovo.render.engine.data;

/**
 * What a sticker needs to show: a face, a camera, an orientation, an action or video mode.
 */
public class StickerConfigInfo {
    private boolean needFace = false;
    private boolean needFrontCam = false;
    private boolean needBackCam = false;
    private boolean needLandScape = false;
    private boolean needPortrait = false;
    private boolean needMouthOpen = false;
    private boolean needEyeBlink = false;
    private boolean needVideo = false;

    /**
     * StickerComponent passes true here whenever a non-empty sticker path is set.
     */
    public StickerConfigInfo(boolean needFace) {
        this.needFace = needFace;
    }

    public boolean isNeedFace() {
        return needFace;
    }

    public boolean isNeedFrontCam() {
        return needFrontCam;
    }

    public boolean isNeedBackCam() {
        return needBackCam;
    }

    public boolean isNeedLandScape() {
        return needLandScape;
    }

    public boolean isNeedPortrait() {
        return needPortrait;
    }

    public boolean isNeedMouthOpen() {
        return needMouthOpen;
    }

    public boolean isNeedEyeBlink() {
        return needEyeBlink;
    }

    public boolean isNeedVideo() {
        return needVideo;
    }
}
