/*
 * Reacts to the filter manager finishing its config parse. Unless the activity is finishing or a
 * sticker filter is active, a successful parse puts the manager's current filter into the
 * preview's filter state and notifies the preview listeners.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.filter.FilterManager;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;

import res.asset.loader.BaseBitmapLoader;

import java.util.List;

/**
 * Called after parse filter configs.
 */
class FilterParseListener implements FilterManager.Callback {
    final CameraActivity activity;

    FilterParseListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterParsed(List<BaseBitmapLoader> loaders, boolean success) {
        Logger.debug("CameraActivity", "Parse filter done success.");

        if (activity.isFinishing()) {
            return;
        }

        // If a sticker is applied, do not apply filter
        if (activity.previewManager.hasStickerFilter()) {
            Logger.debug("CameraActivity", "Sticker filter will take effect.");
        } else {
            // A failed parse leaves the existing filter state unchanged. The loaders list is not
            // used here.
            if (success) {
                FilterWrapper filterWrapper = FilterManager.getInstance().getCurrentFilter();
                activity.previewManager.getParamStore().getFilterState().setFilter(filterWrapper);
                // Listeners are notified only after the filter state has been updated, so they see
                // the new filter.
                activity.previewManager.notifyListener(new int[]{3});
            }
        }
    }
}
