/*
 * Closes the current menu. It restores the sticker control and passes the same value, 200, to the
 * menu hide and to both menu bars. It reshows or hides the grid for special modes according to
 * config, and hides the beauty hint when mode 9 closes.
 */
package com.cydelor.selfiecam.camera;

import android.view.View;

import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.menu.MenuModes;

/**
 * Menu hide callback.
 */
class MenuCloseListener implements MenuBase.OnMenuCloseListener {
    final CameraActivity activity;
    final int menuMode;

    MenuCloseListener(CameraActivity activity, int menuMode) {
        this.activity = activity;
        this.menuMode = menuMode;
    }

    @Override
    public void onClose() {
        if (activity.stickerFeature.getVisibility() == View.GONE) {
            activity.stickerFeature.setVisibility(View.VISIBLE);
        }

        activity.currentMenu.hide(200);
        activity.bottomMenu.onRecordPrepare(200, menuMode);
        activity.topMenu.onMenuClosed(200, menuMode);

        // The mode is read from the current menu rather than from menuMode, so the grid check
        // follows the menu actually shown.
        if (MenuModes.isSpecialMode(activity.currentMenu.getMenuMode())) {
            activity.gridView.setVisibility(activity.previewManager.getConfig().isGridEnabled()
                    ? View.VISIBLE : View.GONE);
        }

        if (menuMode == 9) {
            activity.setBeautyHintVisible(false);
        }
    }
}
