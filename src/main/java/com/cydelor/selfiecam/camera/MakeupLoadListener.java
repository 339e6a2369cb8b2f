package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.menu.effect.MakeupManager;
import com.cydelor.selfiecam.resource.model.StickerResource;

import java.util.List;

/**
 * After the makeup resources load, the stored makeups are applied.
 */
class MakeupLoadListener implements MakeupManager.Callback {
    final CameraActivity activity;

    MakeupLoadListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMakeupLoaded(List<StickerResource> stickers, boolean success) {
        // Applies the makeups only on a successful load and never on a finishing screen, so a late
        // callback leaves a closing activity alone.
        if (success && !activity.isFinishing()) {
            activity.onParamsChanged(2);
        }
    }
}
