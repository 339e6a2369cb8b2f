/*
 * A transparent loading dialog that cannot be cancelled, plays a looping Lottie animation, and is
 * managed as a single static instance. showProgress creates the instance on first use, or replaces
 * it when called with a different context after dismissing the old one. It then attaches an
 * optional dismiss listener and shows the dialog. dismissProgress hides the dialog and clears the
 * instance. The view is built in onCreate when the dialog is first shown, and show can hide the
 * navigation bar while keeping the window unfocusable during display.
 */
package com.cydelor.selfiecam.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.common.R;

public class ProgressDialog extends Dialog {

    // 选择进行加载的UI布局文件
    private int layoutId = 0;

    // 导航栏状态
    private boolean navBarVisible = true;

    /**
     * The one dialog shared by every showProgress and dismissProgress call.
     */
    private static ProgressDialog instance = null;

    public ProgressDialog(@NonNull Context context) {
        // Uses the platform dialog theme and the module's dialog_progress layout.
        this(context, android.R.style.Theme_Dialog, R.layout.dialog_progress);
    }

    public ProgressDialog(@NonNull Context context, int themeResId, int layout) {
        super(context, themeResId);
        layoutId = layout;
    }

    public static ProgressDialog showProgress(Context context) {
        return showProgress(context, null, true);
    }

    public static ProgressDialog showProgress(Activity activity) {
        // A missing or finishing activity returns null without creating, showing or replacing the
        // shared dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return showProgress(activity, null, true);
    }

    public static ProgressDialog showProgress(Context context, boolean navBarVisible) {
        return showProgress(context, null, navBarVisible);
    }

    public static ProgressDialog showProgress(Context context,
                                              DialogInterface.OnDismissListener listener,
                                              boolean navBarVisible) {
        if (context == null) {
            // A null context returns the current instance unchanged, possibly null, and does not
            // show it.
            return instance;
        }
        if (instance == null) {
            instance = new ProgressDialog(context);
            // navBarVisible is set only when a new instance is created; a reused instance keeps
            // its earlier setting.
            instance.navBarVisible = navBarVisible;
        } else if (context != ((ContextWrapper) instance.getContext()).getBaseContext()) {
            // close the dialog of the previous context before replacing it
            dismissProgress();
            instance = new ProgressDialog(context);
            instance.navBarVisible = navBarVisible;
        }
        if (context != null) {
            // A null listener leaves any listener set earlier in place.
            if (listener != null) {
                instance.setOnDismissListener(listener);
            }
            instance.show();
        }
        return instance;
    }

    public static void dismissProgress() {
        if (instance == null) {
            return;
        }
        // The instance is cleared only after a successful dismiss; a dialog that is not showing,
        // or whose dismiss threw, stays stored and is reused.
        if (instance.isShowing()) {
            try {
                instance.dismiss();
                instance = null;
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * requestWindowFeature must run before setContentView, which is why this runs from onCreate.
     * The layout must contain iv_loading, and dimAmount 0 leaves the screen behind undimmed.
     */
    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        if (win == null) {
            return;
        }
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(layoutId);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.0f;
        win.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LottieAnimationView loadingView = findViewById(R.id.iv_loading);
        loadingView.setAnimation("lottie/save/loading.json");
        loadingView.setRepeatCount(LottieDrawable.INFINITE);
        loadingView.playAnimation();
    }

    private static void setNotFocusable(Window win) {
        if (win != null) {
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private static void clearNotFocusable(Window win) {
        if (win != null) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void show() {
        Window win = getWindow();
        // When the navigation bar should be hidden, the window is made unfocusable before showing,
        // the bar is hidden, and focusability is then restored.
        if (navBarVisible || win == null) {
            Logger.log("ProgressDialog", "Navigation bar should be visible!");
            super.show();
        } else {
            Logger.log("ProgressDialog", "Navigation bar should NOT visible!");
            setNotFocusable(win);
            super.show();
            NavigationBarUtil.hideNavigationBar(win, true);
            clearNotFocusable(win);
        }
    }
}
