/*
 * Message dialog that shows the high-quality notice text under the "high-quality" tag, cannot be
 * cancelled, and relabels the positive button as an acknowledgement.
 */
package com.cydelor.selfiecam.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.selfiecam.R;

public class HighQualityDialog extends BaseMessageDialog {
    public static HighQualityDialog newInstance(final Context context) {
        Bundle args = new Bundle();
        args.putString("message", context.getResources().getString(R.string.high_quality_dialog_message));
        args.putString("tag", "high-quality");
        HighQualityDialog dialog = new HighQualityDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_message;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches no longer dismiss the dialog, so only a button closes
        // it.
        setCancelable(false);
        // Relies on dialog_message having a positive button; the base has already attached its
        // click listener.
        positiveButton.setText(R.string.high_quality_dialog_has_noted);
    }
}
