/*
 * Turns each frame's face landmarks into mouth-open and eye-closed states. When a sticker config
 * is set, it then checks the config's requirements in a fixed order (face, front camera, back
 * camera, landscape, portrait, mouth open, eye blink, video) and sends codes to the listener. In
 * each check except video, one branch reports its code and ends the walk for that frame, so later
 * checks send nothing. Eye state carries across calls through a frame counter. setConfig supplies
 * both the config and the listener; without a config only the states update.
 */
package com.lanrovo.render.engine.trigger;

import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.cydelor.mediabridgelib.detect.DetectUtils;

public class StickerTriggerChecker {
    private TriggerListener listener;
    private boolean mouthOpen;
    private boolean eyeClosed;
    private StickerConfigInfo config;
    private int eyeClosedFrames;

    public StickerTriggerChecker() {
        this.config = null;
        this.eyeClosedFrames = 0;
    }

    public boolean isEyeClosed() {
        return this.eyeClosed;
    }

    public boolean isMouthOpen() {
        return this.mouthOpen;
    }

    /**
     * Only faces[0] is read, but faceNum counts entries, so an array whose first entry is null
     * passes the face check while both states are false.
     */
    public void checkTriggers(float[][] faces, boolean front, boolean isHorizontal) {
        int faceNum = faces != null ? faces.length : 0;
        if (faceNum > 0 && faces != null && faces[0] != null) {
            this.mouthOpen = DetectUtils.isMouthOpen(faces[0], 0.3F);
        } else {
            this.mouthOpen = false;
        }
        if (faceNum > 0 && faces != null && faces[0] != null) {
            // Two closed frames raise the counter to 1 and then 2, so eyeClosed turns true on the
            // second frame; one open frame resets both.
            if (DetectUtils.isEyeClose(faces[0], 0.03F)) {
                this.eyeClosedFrames += 1;
            } else {
                this.eyeClosed = false;
                this.eyeClosedFrames = 0;
            }

            // the eyes count as closed only after two closed frames in a row
            if (this.eyeClosedFrames >= 2) {
                this.eyeClosed = true;
            }
        } else {
            this.eyeClosed = false;
            this.eyeClosedFrames = 0;
        }
        if (config == null) {
            return;
        }
        if (this.config.isNeedFace()) {
            // When a face is required and none is present, the walk stops at 4097; a present face,
            // or no face requirement, reports 4096 and continues.
            if (faceNum <= 0) {
                if (this.listener != null) {
                    this.listener.onTrigger(4097);
                }

                return;
            }

            if (this.listener != null) {
                this.listener.onTrigger(4096);
            }
        } else if (this.listener != null) {
            this.listener.onTrigger(4096);
        }

        if (this.config.isNeedFrontCam()) {
            if (!front) {
                if (this.listener != null) {
                    this.listener.onTrigger(4098);
                }

                return;
            }

            if (this.listener != null) {
                this.listener.onTrigger(4099);
            }
        }

        if (this.config.isNeedBackCam()) {
            if (front) {
                if (this.listener != null) {
                    this.listener.onTrigger(4100);
                }

                return;
            }

            if (this.listener != null) {
                this.listener.onTrigger(4101);
            }
        }

        // When isHorizontal is true this reports 4104 and stops; otherwise it reports 4105 and
        // goes on. The portrait check below mirrors it with 4102 and 4103.
        if (this.config.isNeedLandScape()) {
            if (isHorizontal) {
                if (this.listener != null) {
                    this.listener.onTrigger(4104);
                }

                return;
            }

            if (this.listener != null) {
                this.listener.onTrigger(4105);
            }
        }

        if (this.config.isNeedPortrait()) {
            if (!isHorizontal) {
                if (this.listener != null) {
                    this.listener.onTrigger(4102);
                }

                return;
            }

            if (this.listener != null) {
                this.listener.onTrigger(4103);
            }
        }

        // The mouth and blink checks use the states computed above for this same frame.
        if (this.config.isNeedMouthOpen()) {
            if (!this.mouthOpen) {
                if (this.listener != null) {
                    this.listener.onTrigger(4112);
                }

                return;
            }

            if (this.listener != null) {
                this.listener.onTrigger(4113);
            }
        } else if (this.listener != null) {
            this.listener.onTrigger(4113);
        }

        if (this.config.isNeedEyeBlink()) {
            if (!this.eyeClosed) {
                if (this.listener != null) {
                    this.listener.onTrigger(4115);
                }

                return;
            }

            if (this.listener != null) {
                this.listener.onTrigger(4116);
            }
        } else if (this.listener != null) {
            this.listener.onTrigger(4116);
        }

        // Reached only when no earlier check stopped the walk.
        if (this.config.isNeedVideo() && this.listener != null) {
            this.listener.onTrigger(4114);
        }

    }

    /**
     * A null listener keeps the state tracking running but drops every code, while a null config
     * skips the checks.
     */
    public void setConfig(StickerConfigInfo config, TriggerListener l) {
        this.config = config;
        this.listener = l;
    }
}
