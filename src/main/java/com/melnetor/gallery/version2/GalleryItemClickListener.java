/*
 * Handles a tap on one gallery tile and picks its action from the adapter's current Style. In
 * MULTI and DEL it passes the item to the adapter's IContact. In SINGLE it checks that the file is
 * usable, then posts a BrowseEvent. In EDIT it toggles the item in the adapter's shared edit list
 * and posts a ModeEvent. The adapter builds a new instance on every bind, so info, photoView and
 * holder match the item bound to that tile at the time.
 */
package com.melnetor.gallery.version2;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

class GalleryItemClickListener implements View.OnClickListener {
    final  LayoutAdapterEx adapter;
    final PhotoInfo  info;
    final PhotoView photoView;
    final  PhotoViewHolder holder;
    
    
    GalleryItemClickListener(LayoutAdapterEx adapter, PhotoInfo info, PhotoView photoView, PhotoViewHolder
            holder) {
        this.adapter = adapter;
        this.info = info;
        this.photoView = photoView;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        // Style is read at click time, not bind time, so a mode switch after binding takes effect
        // at once.
        switch (adapter.getStyle()) {
            case MULTI: //多选
                // mIContact is null when the hosting activity does not implement IContact, so the
                // tap is then dropped.
                if (adapter.mIContact != null) {
                    adapter.mIContact.onBrowseClicked(info);
                }
                break;
            case SINGLE:
                if (adapter.mActivity != null) {
                    OnEvent.onEventWithArgs(adapter.mActivity, "gallery_item_click", "type", "image");
                }
                // The adapter tags the PhotoView with the same PhotoInfo it passes in as info, so
                // tag and info refer to one item when this listener sits on that view.
                PhotoInfo tag = (PhotoInfo) v.getTag(R.id.data);
                if (!tag.isVideo()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;//这里设置了ture，decode的时候将会返回空的Bitmap，只是获取了图片的相关信息对象opts
                    // Only the header is read, so outWidth stays 0 or negative when the file is
                    // missing or not a decodable image, and browsing is refused with a toast.
                    BitmapFactory.decodeFile(info._data, opts);
                    if (opts.outWidth <= 0) {
                        ToastUtil.showToast(adapter.mActivity, R.string.gallery_invalid_file);
                        return;
                    }
                }else {
                    if(!tag.isEnable()){
                        ToastUtil.showToast(adapter.mActivity, R.string.gallery_invalid_video_file);
                        return;
                    }
                    // The adapter sets the loading flag on each video bind before it starts
                    // loading a frame, so taps are ignored while it is set.
                    if (tag.isLoading()){
                        Log.e("LayoutAdapter", "info.path="+tag.getPath() + ",isLoading="+tag.isLoading());
                        return;
                    }
                }
                // The tile is dimmed before the event is posted; the runnable posted 500 ms later
                // on this thread's looper gets this listener and so can reach photoView.
                photoView.setAlpha(0.7f);
                EventBus.getDefault().post(new BrowseEvent(info));
                new Handler().postDelayed(new AlphaResetRunnable(this), 500);
                break;
            case EDIT: //多选 编辑
                // Records the state before the toggle, so selected is true when this tap removes
                // the item.
                boolean selected = adapter.containsInEditList(info);
                if (!selected) {
                    photoView.setSelect(true);
                    adapter.addIntoEditList(info);
                } else {
                    adapter.removeFromEditList(info);
                    photoView.setSelect(false);
                }
                if (info instanceof VideoInfo) {
                    // Because selected is the old state, a video that was just deselected shows
                    // its duration again and one just selected hides it, which matches the
                    // adapter's EDIT bind.
                    holder.mTvDuration.setVisibility(selected ? View.VISIBLE : View.GONE);
                }
                // The second flag is true only when the edit list exists and holds no items, e.g.
                // after the last selected item was toggled off.
                EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(),adapter.getEditList() != null && adapter.getEditList().isEmpty()));
                break;
            case DEL: //删除
                if (adapter.mIContact != null) {
                    adapter.mIContact.onDeleteClicked(adapter.mListPhotos, info);
                }
                // The whole list is rebound because the delete callback gets the adapter's
                // selection list and may have changed it.
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
