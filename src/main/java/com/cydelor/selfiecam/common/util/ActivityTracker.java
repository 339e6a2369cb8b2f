package com.cydelor.selfiecam.common.util;

import com.cydelor.common.utils.Logger;

/**
 * Tracks which screen is in front, for crash logs. ActivityTracker.INSTANCE and
 * PageTracker.INSTANCE are the same tracker.
 */
public final class ActivityTracker {

    public static final PageTracker INSTANCE = PageTracker.INSTANCE;

    private ActivityTracker() {
    }

    public enum PageTracker {
        INSTANCE;

        private static final String TAG = "PageTracker";

        private volatile String currentPage;

        /**
         * The page last created or resumed and not yet destroyed, or null.
         */
        public static String getCurrentPage() {
            return INSTANCE.currentPage;
        }

        public void onCreate(String page) {
            currentPage = page;
            Logger.log(TAG, page + " onCreate");
        }

        public void onResume(String page) {
            currentPage = page;
            Logger.log(TAG, page + " onResume");
        }

        public void onPause(String page) {
            Logger.log(TAG, page + " onPause");
        }

        public void onDestroy(String page) {
            if (page != null && page.equals(currentPage)) {
                currentPage = null;
            }
            Logger.log(TAG, page + " onDestroy");
        }
    }
}
