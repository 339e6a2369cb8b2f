package com.cydelor.selfiecam.common.util;

import android.app.Activity;

import com.cydelor.common.utils.ToastUtil;
import com.cydelor.selfiecam.R;

/**
 * Runs a save only when external storage is mounted and has room.
 */
public final class StorageChecker {

    private StorageChecker() {
    }

    /**
     * Runs task now when storage is ready with more than 4 MiB free; otherwise shows a toast and
     * drops it.
     */
    public static void runIfWritable(Activity activity, Runnable task) {
        if (!CommonUtil2.isStorageReady() || !CommonUtil2.hasSpaceOver4Mb()) {
            ToastUtil.show(activity, R.string.no_enough_storage);
            return;
        }
        task.run();
    }
}
