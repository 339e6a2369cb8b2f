package com.cydelor.selfiecam.menu.effect;

import com.cydelor.render.face.FaceInfo;
import com.cydelor.selfiecam.widget.StickerFeature;

/**
 * Passes the renderer's effect updates to the sticker tips: while a sticker shows, a frame with no
 * face asks for the face guide (tip 4097) and a face found ends it (tip 4096); with no sticker the
 * tip is hidden.
 */
public class EffectSyncHelper {
    private static final int TIP_FACE_GUIDE = 4097;
    private static final int TIP_FACE_FOUND = 4096;

    private StickerFeature stickerFeature;

    public void setStickerFeature(StickerFeature stickerFeature) {
        this.stickerFeature = stickerFeature;
    }

    public void onEffectUpdated(FaceInfo faceInfo, boolean shown, boolean sdkInited) {
        if (stickerFeature == null) {
            return;
        }
        if (!shown) {
            stickerFeature.hideTip();
            return;
        }
        stickerFeature.enable();
        if (!sdkInited) {
            return;
        }
        boolean hasFace = faceInfo != null && faceInfo.faceCount > 0;
        stickerFeature.onTrigger(hasFace ? TIP_FACE_FOUND : TIP_FACE_GUIDE);
    }
}
