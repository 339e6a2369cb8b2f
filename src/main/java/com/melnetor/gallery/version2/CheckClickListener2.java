/*
 * Toggles a photo in the adapter's selection list when its check mark is tapped. A missing or
 * disabled tagged item only raises a toast. Otherwise adding and removing are both delegated to
 * the adapter's IContact. The row's check mark and background overlay are updated only after a
 * successful add.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.gallery.R;

class CheckClickListener2 implements View.OnClickListener {

    final PhotoViewHolder holder;
    final PhotoInfo photoInfo;

    final LayoutAdapterEx adapter;

    CheckClickListener2(LayoutAdapterEx adapter, PhotoInfo photoInfo, PhotoViewHolder holder) {
        this.adapter = adapter;

        this.photoInfo = photoInfo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The tag is read only for validity; the photo actually toggled is the one given at
        // construction.
        PhotoInfo data = (PhotoInfo)v.getTag(R.id.data);
        if (data == null || !data.isEnable())
        {
            ToastUtil.showToast(adapter.mActivity, R.string.gallery_invalid_video_file);
            return;
        }

        if (!adapter.mListPhotos.contains(photoInfo))
        {
            if (adapter.mIContact != null)
            {
                boolean success = adapter.mIContact.onPhotoChecked(adapter.mListPhotos, photoInfo);
                if (success)
                {
                    // The contact may still leave the photo out, so the list is checked again
                    // before the row is redrawn and the day header refreshed.
                    boolean flag = adapter.mListPhotos.contains(photoInfo);
                    holder.ivCheck.setSelected(flag);
                    holder.mViewCheckBg.setVisibility(flag == true ? View.VISIBLE :  View.GONE);
                    adapter.notifyDateViewHolder(photoInfo);
                }
            }
        }
        else
        {
            if (adapter.mIContact != null)
            {
                adapter.mIContact.onDeleteClicked(adapter.mListPhotos, photoInfo);
            }
        }
    }
}
