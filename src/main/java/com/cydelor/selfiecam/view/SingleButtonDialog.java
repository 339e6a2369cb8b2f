/*
 * Message dialog with only an OK button, using the shared layout and no "tag" argument.
 */
package com.cydelor.selfiecam.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.selfiecam.R;

public class SingleButtonDialog extends BaseMessageDialog {
    public static SingleButtonDialog newInstance(final String text) {
        Bundle args = new Bundle();
        args.putString("message", text);
        SingleButtonDialog dialog = new SingleButtonDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE rather than GONE keeps the hidden button's space, so the OK button stays where
        // the two-button layout places it. The hidden button keeps the listener the base attached.
        negativeButton.setVisibility(View.INVISIBLE);
        // Assumes dialog_message provides both buttons.
        positiveButton.setText(R.string.ok);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_message;
    }
}
