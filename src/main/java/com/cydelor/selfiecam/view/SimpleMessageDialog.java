/*
 * Plain message dialog using the shared layout, the base's default buttons and the default margin.
 * It sets no "tag" argument, so showDialog shows it under a null tag.
 */
package com.cydelor.selfiecam.view;

import android.content.Context;
import android.os.Bundle;

import com.cydelor.selfiecam.R;

public class SimpleMessageDialog extends BaseMessageDialog {
    public static SimpleMessageDialog newInstance(final Context context, final String text) {
        Bundle args = new Bundle();
        args.putString("message", text);
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_message;
    }
}
