package com.melnetor.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cydelor.gallery.R;

/**
 * The gallery's question dialog: a message with cancel and confirm buttons.
 */
public class NoticeDialog {
    /**
     * Builds the dialog, unshown; the listeners get the button's click and dismiss it themselves.
     */
    public static Dialog showGallerAlterDialog(Activity activity, String message,
                                               View.OnClickListener confirmListener,
                                               View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gallery_notice_dialog);
        ((TextView) dialog.findViewById(R.id.gallery_notice_message)).setText(message);
        dialog.findViewById(R.id.gallery_notice_confirm).setOnClickListener(confirmListener);
        dialog.findViewById(R.id.gallery_notice_cancel).setOnClickListener(cancelListener);
        return dialog;
    }
}
