package com.cydelor.selfiecam.menu.capturepicture;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.captureframe.CaptureFrameMenu;

/**
 * Save, share, edit and back menu of a taken picture (mode 5). It asks for the same capture frame
 * requests as the frame menu, so its changes go out with the frame type 4.
 */
public class CapturePictureMenu extends CaptureFrameMenu {

    public CapturePictureMenu(@NonNull Context context, ParamManager paramManager, boolean noLabel) {
        super(context, paramManager, noLabel);
        this.menuMode = 5;
    }

    @Override
    public void updateParams() {
        if (paramManager != null) {
            paramManager.notifyListener(new int[]{4});
        }
    }
}
