/*
 * Handles a tap on a grid photo according to the adapter's Style. SINGLE checks that the item is
 * usable, then posts a BrowseEvent for videos or a PhotoEvent otherwise, dimming the view for 500
 * ms. EDIT toggles the item in the edit list and posts a ModeEvent. MULTI forwards the item to
 * onBrowseClicked. DEL forwards it to onDeleteClicked and then redraws the whole adapter.
 * ResetAlphaTask restores the dimmed view through this listener's view field.
 */
package com.melnetor.gallery.version2;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

class ItemClickListener implements View.OnClickListener {
    final LayoutAdapter adapter;
    final PhotoInfo info;
    final PhotoView view;
    final PhotoViewHolder holder;

    ItemClickListener(LayoutAdapter layoutAdapter, PhotoInfo photoInfo, PhotoView photoView, PhotoViewHolder photoViewHolder){
        this.adapter = layoutAdapter;
        this.info = photoInfo;
        this.view = photoView;
        this.holder = photoViewHolder;
    }

    @Override
    public void onClick(View v) {
        switch (adapter.getStyle()) {
            case SINGLE:
                if (adapter.mActivity != null) {
                    OnEvent.onEventWithArgs(LayoutAdapter.mContext, "gallery_item_click", "type", "image");
                }
                // The checks use the PhotoInfo tagged on the clicked view, while the decode, the
                // events and the edit-list changes use the info given at construction.
                PhotoInfo photoInfo = (PhotoInfo) v.getTag(R.id.data);
                if (!photoInfo.isVideo()) {
                    // inJustDecodeBounds reads only the image header. A file that cannot be
                    // decoded leaves outWidth not positive, so the tap only shows a toast.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(info._data, options);
                    if (options.outWidth <= 0) {
                        ToastUtil.show(LayoutAdapter.mContext, R.string.gallery_invalid_file);
                        return;
                    }
                } else if (!photoInfo.isEnable()) {
                    ToastUtil.show(LayoutAdapter.mContext, R.string.gallery_invalid_video_file);
                    return;
                } else if(photoInfo.isLoading())
                {
                    Log.e("LayoutAdapter", "info.path="+photoInfo.getPath()+",isLoading="+photoInfo.isLoading());
                    return;
                }
                view.setAlpha(0.7f);
                if (info.isVideo()) {
                    EventBus.getDefault().post(new BrowseEvent(info));
                }
                else {
                    EventBus.getDefault().post(new PhotoEvent(Style.SINGLE, info));
                }
                // The new Handler binds to the looper of the thread handling the click. After 500
                // ms ResetAlphaTask sets the alpha back to 1.
                new Handler().postDelayed(new ResetAlphaTask(this), 500);
                break;
            case EDIT:
                // b is the state before the toggle. For a VideoInfo, the duration label is shown
                // when the item has just been removed and hidden when it has just been added.
                boolean b = adapter.containsInEditList(info);
                if (!b){
                    view.setSelect(true);
                    adapter.addIntoEditList(info);
                }
                else{
                    adapter.removeFromEditList(info);
                    view.setSelect(false);
                }

                if(info instanceof VideoInfo) {
                    holder.mTvDuration.setVisibility(b? View.VISIBLE : View.GONE);
                }

                // The second flag tells subscribers whether the edit list is empty; a null list
                // reports false.
                EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(),
                        adapter.getEditList() != null && adapter.getEditList().isEmpty()));
                break;
            case MULTI:
                if (null != adapter.mIContact) {
                    adapter.mIContact.onBrowseClicked(info);
                }
                break;
            case DEL:
                if (null != adapter.mIContact) {
                    adapter.mIContact.onDeleteClicked(adapter.mListPhotos, info);
                }
                // Every row is rebound because the delete callback may have changed mListPhotos.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
