/*
 * Holder for a date header row. The constructor finds the label and check views and shows the
 * check only when the host activity implements IContact. Binding formats the item's date_added as
 * a date string through GalleryUtil.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.event.IContact;
import com.cydelor.gallery.R;

/**
 * A day's header. Its check, which selects the whole day, shows only for a multi-choice host.
 */
public class DateViewHolder extends BaseViewHolder {
    public final TextView mTvDate;
    public final View mIvCheck;

    public DateViewHolder(View itemView, Activity activity) {
        super(itemView);
        mTvDate = itemView.findViewById(R.id.gallery_date_text);
        mIvCheck = itemView.findViewById(R.id.gallery_date_check);
        mIvCheck.setVisibility(activity instanceof IContact ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(PhotoInfo info, int position) {
        // date_added is in seconds and is multiplied by the long 1000L, so the result is
        // milliseconds without int overflow; for example, 86400 becomes 86400000.
        mTvDate.setText(GalleryUtil.getInstance(itemView.getContext()).getDateStrFromTime(info.date_added * 1000L));
    }
}
