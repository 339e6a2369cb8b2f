/*
 * Handles taps on a photo's check control in a LayoutAdapter. An unselected item is offered to
 * mIContact.onPhotoChecked, which can refuse it. The holder's check icon and background then
 * follow whether the list contains the item, and the date view holder is refreshed. An item
 * already in the list goes to onDeleteClicked instead.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.gallery.R;

class CheckClickListener implements View.OnClickListener {
    final LayoutAdapter adapter;
    final PhotoInfo info;
    final PhotoViewHolder holder;
    CheckClickListener(LayoutAdapter layoutAdapter, PhotoInfo photoInfo, PhotoViewHolder photoViewHolder){
        this.adapter = layoutAdapter;
        this.info = photoInfo;
        this.holder = photoViewHolder;
    }

    @Override
    public void onClick(View view) {

        // Validity is judged from the PhotoInfo tagged on the clicked view, while selection uses
        // the info captured at construction.
        PhotoInfo photoInfo = (PhotoInfo) view.getTag(R.id.data);
        if (photoInfo == null || !photoInfo.isEnable()) {
            ToastUtil.show(LayoutAdapter.mContext, R.string.gallery_invalid_video_file);
            return;
        }

        if (!adapter.mListPhotos.contains(info)) {
            if (null != adapter.mIContact) {
                if (!adapter.mIContact.onPhotoChecked(adapter.mListPhotos, info)) {
                    return;
                }
                // The displayed state is read back from the list after the callback returns, not
                // taken from the callback's boolean result.
                boolean selected = adapter.mListPhotos.contains(info);
                holder.ivCheck.setSelected(selected);
                holder.mViewCheckBg.setVisibility(selected ? View.VISIBLE : View.GONE);
                adapter.notifyDateViewHolder(info);
            }
        }
        else if (null != adapter.mIContact) {
            adapter.mIContact.onDeleteClicked(adapter.mListPhotos, info);
        }
    }
}
