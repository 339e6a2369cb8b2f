package com.cydelor.selfiecam.common.util;

import android.app.Activity;

/**
 * Runs a task on a worker thread behind the shared ProgressDialog, which is dismissed on the UI
 * thread once the task returns.
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    /**
     * The work to do behind the dialog. It runs on the worker thread.
     */
    public interface Callback {
        void execute();
    }

    /**
     * Shows the dialog (with the navigation bar shown or hidden) and starts the worker.
     *
     * @return the started worker
     */
    public static Thread showAndRun(Activity activity, boolean navBarVisible, Callback callback) {
        ProgressDialog.showProgress(activity, navBarVisible);
        Thread worker = new Thread(new Task(activity, callback), "LoadingDialog");
        worker.start();
        return worker;
    }

    public static Thread startTask(Activity activity, Callback callback) {
        return showAndRun(activity, true, callback);
    }

    public static void show(Activity activity, Callback callback) {
        showAndRun(activity, true, callback);
    }

    /**
     * Runs the callback, then posts the dismiss without waiting for the UI thread.
     */
    private static final class Task implements Runnable {
        final Activity activity;
        final Callback callback;

        Task(Activity activity, Callback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                callback.execute();
            } finally {
                activity.runOnUiThread(new DismissRunnable());
            }
        }
    }

    private static final class DismissRunnable implements Runnable {
        @Override
        public void run() {
            ProgressDialog.dismissProgress();
        }
    }
}
