/*
 * Base for the app's message dialogs. Subclasses supply a layout; this fragment inflates it
 * without a title, fills the optional message view from the "message" argument, and wires the
 * optional buttons to listeners that read callback. On each resume it pins the window to the top
 * with a transparent background and a vertical margin taken from the arguments. Arguments must be
 * set before the dialog is shown, because several methods read them. showDialog shows it under the
 * "tag" argument and marks it showing, and dismiss clears that flag.
 */
package com.cydelor.selfiecam.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.util.ActivityTracker;

public abstract class BaseMessageDialog extends DialogFragment {
    protected DialogCallback callback;
    protected TextView positiveButton;
    protected TextView negativeButton;
    protected TextView messageView;
    /**
     * True from showDialog until dismiss; show(manager, tag) on its own leaves it unchanged.
     */
    private boolean showing;
    public abstract int getLayoutResId();

    protected void configureWindow(final Window window) {
        if (window != null) {
            WindowManager.LayoutParams attributes;

            window.setGravity(Gravity.TOP);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            attributes = window.getAttributes();

            // The margin is a fraction of the container height, measured from the top because of
            // the gravity, e.g. the default 0.3 on a 2000-pixel-tall screen puts the dialog about
            // 600 pixels down. A missing key gives 0.3, and PermissionExplainDialog passes 0.2.
            float margin = getArguments().getFloat("vertical_margin", 0.3f);
            attributes.verticalMargin = margin;
            window.setAttributes(attributes);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids an IllegalStateException when dismiss is called after the
        // host has saved its state.
        super.dismissAllowingStateLoss();
        showing = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        // Must run before the dialog's content is set, which happens only after this view is
        // returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied here rather than at creation so the dialog and its window exist, and reapplied
        // on every resume.
        configureWindow(getDialog().getWindow());
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        positiveButton = view.findViewById(R.id.positive_button);
        negativeButton = view.findViewById(R.id.negative_button);
        messageView = view.findViewById(R.id.message);

        // Each view is optional, so layouts lacking the message or a button still work. A missing
        // "message" argument leaves the text empty.
        if (messageView != null) {
            messageView.setText(getArguments().getString("message"));
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new NegativeClickListener(this));
        }
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new PositiveClickListener(this));
        }
    }

    @Override
    public void show(@NonNull final FragmentManager manager, @Nullable final String tag) {

        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            final Activity activity = getActivity();
            if (activity != null) {
                Crashlytics.log(activity.isFinishing() + "," + ActivityTracker.PageTracker.getCurrentPage());
            }
            Crashlytics.logException(e);
        }
    }

    public void showDialog(@NonNull final FragmentManager manager) {
        // The flag is set before the transaction. This calls the superclass show directly, so an
        // IllegalStateException is not caught here, and a missing "tag" argument gives a null tag.
        showing = true;
        super.show(manager, getArguments().getString("tag"));
    }

    public BaseMessageDialog setCallback(final DialogCallback callback) {
        this.callback = callback;
        // Returns this so newInstance(...).setCallback(...) can be chained.
        return this;
    }

    public interface DialogCallback {
        void onPositive();

        void onNegative();
    }
}
