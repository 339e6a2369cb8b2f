/*
 * Message dialog that shows caller-supplied text with a relabelled positive button. It puts no
 * "tag" argument, so showDialog shows it under a null tag.
 */
package com.cydelor.selfiecam.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.selfiecam.R;

public class NoticeDialog2 extends BaseMessageDialog {
    public static NoticeDialog2 newInstance(final Context context, final String text) {
        Bundle args = new Bundle();
        args.putString("message", text);
        NoticeDialog2 dialog = new NoticeDialog2();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base has wired the listeners, so only the label changes. Assumes
        // dialog_message provides a positive button.
        positiveButton.setText(R.string.dialog_notice_2_has_noted);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_message;
    }
}
