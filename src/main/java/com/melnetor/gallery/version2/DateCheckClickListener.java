/*
 * Toggles selection for every photo that shares a date header's toDay. The header icon's tag holds
 * its current Boolean state, and a click flips it. Checking walks adapter.mData and offers each
 * unselected photo of that day to mIContact.onPhotoChecked, refreshing each accepted row.
 * Unchecking passes each selected photo of that day to onDeleteClicked. The header becomes checked
 * only if no photo was refused.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.viewholder.DateViewHolder;

class DateCheckClickListener implements View.OnClickListener {
    final LayoutAdapterEx adapter;
    final DateViewHolder holder;
    final PhotoInfo info;

    DateCheckClickListener(LayoutAdapterEx layoutAdapterEx, DateViewHolder dateViewHolder, PhotoInfo photoInfo){
        this.adapter = layoutAdapterEx;
        this.holder = dateViewHolder;
        this.info = photoInfo;
    }

    @Override
    public void onClick(View view) {
        // The icon's tag must already hold a Boolean; unboxing a missing tag throws.
        boolean currentCheck = !(boolean) holder.mIvCheck.getTag();
        // flag starts true, so when mIContact is null every unselected photo counts as accepted
        // and its row is refreshed.
        boolean flag = true;
        if(currentCheck){
            boolean allChecked = true;
            for(int i = 0; i< adapter.mData.size(); ++i){
                PhotoInfo p = adapter.mData.get(i);
                // type 4 entries are not photos of the day and are skipped
                if(p.getType() == Type.DATE)
                    continue;
                if(p.toDay != info.toDay)
                    continue;
                if (!adapter.mListPhotos.contains(p)){
                    if (null != adapter.mIContact){
                        flag = adapter.mIContact.onPhotoChecked(adapter.mListPhotos, p);
                    }
                    if(flag){
                        adapter.notifyItemChanged(i); //现在通知
                    } else {
                        // Other photos are still checked. For example, if the third of five photos
                        // is refused, four are selected but the header's tag and icon stay false.
                        allChecked = false;
                    }
                }
            }
            if (allChecked) { //全部都可以选中
                holder.mIvCheck.setTag(currentCheck);
                holder.mIvCheck.setSelected(currentCheck);
            }
        }else{
            for(int i = 0; i< adapter.mData.size(); ++i){
                PhotoInfo p = adapter.mData.get(i);
                if(p.getType() == Type.DATE)
                    continue;
                if(p.toDay != info.toDay)
                    continue;
                if (adapter.mListPhotos.contains(p)) {
                    if (null != adapter.mIContact){
                        adapter.mIContact.onDeleteClicked(adapter.mListPhotos, p);
                    }
                    adapter.notifyItemChanged(i); //现在通知
                }
            }

            // Unchecking always updates the header, whether or not mIContact exists.
            holder.mIvCheck.setTag(currentCheck);
            holder.mIvCheck.setSelected(currentCheck);
        }
    }
}
