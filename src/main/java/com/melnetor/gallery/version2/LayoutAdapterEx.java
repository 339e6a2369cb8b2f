/*
 * Drives a gallery grid of photos, videos, date headers and a camera tile, plus any extra row
 * types built by ViewHolderBuilder. initDatas turns the bucket's items into three lists (all
 * items, images, videos), and setMediaMode points mData at one of them by the codes 17, 1 and 16;
 * item count, view types and binding all read mData. Each bind installs listeners that depend on
 * the current Style, and the selection lives in mListPhotos, which MULTI checks, EDIT toggles,
 * date-header checks, confirm and delete all share. mRecyclerView must be set before initDatas
 * runs, because initDatas installs the span lookup on its layout manager.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.IStyleController;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.event.IContact;
import com.melnetor.gallery.helper.AlbumManager;
import com.melnetor.gallery.messageevent.DeleteImageEvent;
import com.melnetor.gallery.messageevent.EnsureDataValideEvent;
import com.melnetor.gallery.viewholder.BaseViewHolder;
import com.melnetor.gallery.viewholder.CameraViewHolder;
import com.melnetor.gallery.viewholder.DateViewHolder;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.viewholder.ViewHolderBuilder;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.common.utils.ScreenUtil;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LayoutAdapterEx extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IStyleController {
    /**
     * Static, so every adapter instance shares it; each constructor overwrites it with its
     * activity's application context.
     */
    protected static Context mContext;
    /**
     * Tile edge in pixels, a third of the screen width after 6 dp of gaps; see the constructor for
     * a worked value.
     */
    protected int mPhotoItemWidth;
    Activity mActivity;
    private Style mStyle = Style.SINGLE;
    /**
     * Selected items, in the order they were added; used as the edit list, the MULTI selection and
     * the payload for confirm and delete.
     */
    protected List<PhotoInfo> mListPhotos = new ArrayList<>();
    /**
     * Image-only and video-only views of the data; headers and other non-media rows are kept in
     * both, filtered by initDatas.
     */
    protected ArrayList<PhotoInfo> mListImageData = new ArrayList<>();
    protected ArrayList<PhotoInfo> mListVideoData = new ArrayList<>();
    protected ArrayList<PhotoInfo> mListAllData = new ArrayList<>();
    /**
     * Points at one of the three lists above, not a copy, so clearing mData clears that list too.
     */
    protected ArrayList<PhotoInfo> mData = null;
    private RecyclerView mRecyclerView;
    private boolean mEnableLongClick = false;
    private boolean mEnableBrowse = false;
    protected boolean mEnableCameraView = false;
    protected GalleryUtil.BucketInfo mBucketInfo;
    private Property mProperty = null;
    /**
     * Media mode code: 17 for everything, 1 for images, 16 for videos.
     */
    private int mMediaMode = 17;

    /**
     * Set only when the activity implements IContact; callers null-check it.
     */
    IContact mIContact = null;

    public LayoutAdapterEx(Style type, Activity activity, GalleryUtil.BucketInfo bucketInfo,
                           RecyclerView recyclerView, Property property) {
        this.mStyle = type;
        this.mActivity = activity;
        if (activity instanceof IContact) {
            this.mIContact = (IContact) activity;
        }
        mContext = this.mActivity.getApplicationContext();
        this.mBucketInfo = bucketInfo;
        mProperty = property;
        if (mProperty != null) {
            mEnableCameraView = mProperty.enableCamera;
            enableBrowse(mEnableBrowse);
            enableAds(mProperty.enableAd);
        }
        this.mRecyclerView = recyclerView;

        // Integer division, e.g. a 1080 px screen with 6 dp = 18 px gives (1080 - 18) / 3 = 354.
        mPhotoItemWidth = (ScreenUtil.getScreenWidth(mContext)
                - ScreenUtil.dp2px(mContext, 6.0F)) / 3;
        // Runs last because initDatas reads mProperty and mRecyclerView, both set above.
        initDatas(mBucketInfo.innerItem);
    }

    public void enableAds(boolean enableAds) {
        //do noting
    }

    public void enableBrowse(boolean enable) {
        this.mEnableBrowse = enable;
    }

    public void enableLongClick(boolean enable) {
        this.mEnableLongClick = enable;
    }

    /**
     * 用新的数据源刷新列表
     *
     * @param selectPicture 新的图片或视频列表
     * @param bucketInfo    图库下的图片或视频信息
     */
    public void UpdateDataImageList(List<PhotoInfo> selectPicture, GalleryUtil.BucketInfo bucketInfo) {
        UpdateDataImageList(selectPicture, bucketInfo, false);
    }

    public void UpdateDataImageList(List<PhotoInfo> selectPicture, GalleryUtil.BucketInfo bucketInfo, boolean animate) {
        // Empties whichever list mData aliases before initDatas rebuilds all three lists.
        if (mData != null) {
            mData.clear();
        }

        mBucketInfo = bucketInfo;
        initDatas(selectPicture);

        notifyDataSetChanged();
    }

    /**
     * Rebuilds the three lists from photoList, selects mData for the current media mode and
     * reinstalls the grid's span lookup.
     */
    protected void initDatas(List<PhotoInfo> photoList) {
        mListAllData.clear();
        mListImageData.clear();
        mListVideoData.clear();
        // Replaces mListAllData with the list GalleryUtil returns, so the clear above only
        // affected the old list, which mData may still alias until setMediaMode runs.
        mListAllData = GalleryUtil.collectPhotoInfos(mProperty, mActivity, photoList);
        if (mListAllData != null) {
            for (PhotoInfo photoInfo : mListAllData) {
                // Rows that are neither image nor video, such as date headers, go into both
                // filtered lists so each can keep its own headers.
                if (photoInfo.getType() != Type.IMAGE && photoInfo.getType() != Type.VIDEO) {
                    mListImageData.add(photoInfo);
                    mListVideoData.add(photoInfo);
                }
                if (photoInfo.getType() == Type.IMAGE) {
                    mListImageData.add(photoInfo);
                }
                if (photoInfo.getType() == Type.VIDEO) {
                    mListVideoData.add(photoInfo);
                }
            }

            // Compaction pass: a non-image row is held in temp and put back only in front of the
            // next image, so in a run of such rows only the last survives, and rows with no image
            // after them are dropped. Example: [D1, D2, I1, D3] becomes [D2, I1]; D1 is replaced
            // in temp by D2, and D3 has no image after it.
            int i = 0;
            PhotoInfo temp = null;
            for (; i < mListImageData.size(); i++) {
                if (mListImageData.get(i).getType() == Type.IMAGE) {
                    if (temp != null) {
                        mListImageData.add(i, temp);
                        temp = null;
                        i++;
                    }
                    continue;
                }
                temp = mListImageData.remove(i);
                // Steps back so the row that shifted into position i is examined next.
                i--;
            }


            i = 0;
            temp = null;

            // Same compaction for the video list, keyed on Type.VIDEO.
            for (; i < mListVideoData.size(); i++) {
                if (mListVideoData.get(i).getType() == Type.VIDEO) {
                    if (temp != null) {
                        mListVideoData.add(i, temp);
                        temp = null;
                        i++;
                    }
                    continue;
                }
                temp = mListVideoData.remove(i);
                i--;
            }
        }
        // Selects mData from the rebuilt lists; until this runs, mData may still point at a list
        // that no longer matches mListAllData.
        setMediaMode(mProperty.type);

        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // Without a layout manager the span lookup cannot be installed, so the data is kept but
        // spans are left as they are.
        if (layoutManager == null) {
            return;
        }

        layoutManager.setSpanSizeLookup(new GallerySpanSizeLookup(this));
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            // Positions outside mData are treated as images.
            return Type.IMAGE;
        }

        return mData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types outside the built-in set are created by ViewHolderBuilder from mProperty.
        if (!Type.isTypicalType(viewType)) {
            return ViewHolderBuilder.builder(mProperty, mActivity, parent, viewType);
        }
        switch (viewType) {
            case Type.CAMERA:
                return new CameraViewHolder(LayoutInflater.from(mActivity.getApplicationContext())
                        .inflate(R.layout.gallery_camera_view, parent, false), mPhotoItemWidth, mActivity);
            case Type.DATE:
                return new DateViewHolder(LayoutInflater.from(mActivity.getApplicationContext())
                        .inflate(R.layout.gallery_item_gallery_date_text, parent, false), mActivity);
            default: {
                View view = LayoutInflater.from(mActivity.getApplicationContext())
                        .inflate(R.layout.gallery_photo_view, parent, false);
                PhotoViewHolder vh = new PhotoViewHolder(view, mPhotoItemWidth, mActivity);
                PhotoView photoView = vh.photoView;
                // The PhotoView setup is fixed when the holder is created, from the style at that
                // moment: SINGLE, EDIT and MULTI get type 1 with a check mark, DEL gets type 2
                // with a delete icon.
                switch (getStyle()) {
                    case SINGLE:
                    case EDIT:
                    case MULTI:
                        photoView.setType(1);
                        photoView.setBoundColor(Color.parseColor("#66000000"));
                        photoView.setCheckedDrawable(mActivity.getResources()
                                .getDrawable(R.mipmap.gallerysdk_check_pressed));
                        break;
                    case DEL:
                        photoView.setType(2);
                        photoView.setDelDrawable(mActivity.getResources().getDrawable(R.mipmap.gallerysdk_delete));
                        break;
                    default:
                        break;
                }
                return vh;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reads mData before any type check, so position must lie inside mData.
        final PhotoInfo info = mData.get(position);
        // Extra types are bound entirely by their own BaseViewHolder.
        if (!Type.isTypicalType(getItemViewType(position))) {
            ((BaseViewHolder) holder).onBindViewHolder(info, position);
            return;
        }
        if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).onBindViewHolder(info, position);
            // Date headers also get their select-all check state and listener.
            onBindviewHolder((DateViewHolder) holder, info, position);
        } else if (holder instanceof CameraViewHolder) {
            ((CameraViewHolder) holder).onBindViewHolder(info, position);
        } else {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            // Holders are recycled, so visibility is reset on every bind rather than relying on
            // the inflated defaults.
            vh.photoView.setVisibility(View.VISIBLE);
            vh.mRlCameraLayout.setVisibility(View.GONE);
            onBindViewHolder((PhotoViewHolder) holder, info);
        }
    }

    public void onBindViewHolder(final PhotoViewHolder holder, final PhotoInfo info) {
        if (info == null) {
            return;
        }
        final PhotoView photoView = holder.photoView;
        photoView.setTag(R.id.data, info);
        holder.ivCheck.setTag(R.id.data, info);
        Style style = getStyle();
        // Rounds the tile width down to a multiple of 100 for the decode size, shrinks it to four
        // fifths in DEL, and never goes below 100. Example: 354 gives 300, or 240 in DEL; 180
        // gives 100.
        int size = mPhotoItemWidth / 100 * 100;
        if (style == Style.DEL) {
            size = size * 4 / 5;
        }
        if (size < 100) {
            size = 100;
        }
        if (info instanceof VideoInfo) {
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            TextView tv = holder.mTvDuration;
            tv.setVisibility(View.VISIBLE);
            tv.setText(getTime(((VideoInfo) info).getDuration()));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setImageResource(R.mipmap.gallery_image_loding_cover);
            // Set before the frame load starts; GalleryItemClickListener ignores taps while it is
            // set.
            info.setLoading(true);
            final ResultImageListener param = new ResultImageListener(this, tv);
            AlbumManager.getAlbumConfig().getAlbumLoader().loadVideoFrameAtTime(photoView, info, param);

        } else {
            holder.mVideoLayout.setVisibility(View.GONE);
            try {
                // Images are never marked loading, so their taps are not blocked by the flag.
                info.setLoading(false);
                RequestBuilder<Bitmap> requester = Glide.with(mActivity).asBitmap();
                requester.load(info._data);
                RequestOptions options = new RequestOptions().centerCrop().override(size, size)
                        .error(R.mipmap.gallery_img_picture_failed)
                        .placeholder(new ColorDrawable(Color.WHITE));
                requester.apply(options);
                requester.into(photoView);
            } catch (NullPointerException nullPointerException) {

            }
        }
        switch (style) {
            case SINGLE:
                // The check icon is shown only when browsing is enabled; its tap goes to
                // BrowseClickListener.
                holder.ivCheck.setVisibility(enableBrowse() ? View.VISIBLE : View.GONE);
                holder.ivCheck.setOnClickListener(new BrowseClickListener(this));
                photoView.setSelect(false);
                // A long-click listener is attached only when long clicks are enabled.
                if (enableLongClick()) {
                    photoView.setOnLongClickListener(new PhotoLongClickListener(this, photoView, info));
                }
                break;

            case EDIT: {
                // The selection comes from the edit list; selected videos hide their duration,
                // matching the toggle in GalleryItemClickListener.
                boolean select = containsInEditList(info);
                if (info instanceof VideoInfo) {
                    holder.mTvDuration.setVisibility(select ? View.GONE : View.VISIBLE);
                }
                photoView.setSelect(select);
                photoView.setOnLongClickListener(null);
                holder.ivCheck.setVisibility(View.GONE);
            }
            break;

            case MULTI: {
                photoView.setSelect(false);
                photoView.setOnLongClickListener(null);
                // Checked state and the check background both follow membership in mListPhotos,
                // which uses equals.
                boolean contains = mListPhotos.contains(info);
                holder.ivCheck.setSelected(contains);
                holder.mViewCheckBg.setVisibility(contains ? View.VISIBLE : View.GONE);
                holder.ivCheck.setVisibility(enableBrowse() ? View.VISIBLE : View.GONE);
                holder.ivCheck.setOnClickListener(new CheckClickListener2(this, info, holder));
                break;
            }
            case DEL:
                holder.ivCheck.setVisibility(View.GONE);
                // In DEL the view is given its file path and the check icon is hidden.
                photoView.setPath(info._data);
                photoView.setOnLongClickListener(null);
                break;
        }
        // A new click listener is made on every bind so it carries this position's info, view and
        // holder.
        photoView.setOnClickListener(new GalleryItemClickListener(this, info, photoView, holder));
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        // The camera tile, when enabled, is a row of mData itself.
        return mData.size();
    }

    /**
     * Stores the day's all-selected state both as the check view's tag and as its selected state.
     */
    private void onBindviewHolder(DateViewHolder holder, PhotoInfo info, int position) {
        if (holder == null || info == null) {
            return;
        }
        boolean enableSelect = getDateSelect(info);
        holder.mIvCheck.setTag(enableSelect);
        holder.mIvCheck.setSelected(enableSelect);
        holder.mIvCheck.setOnClickListener(new DateCheckClickListener(this, holder, info));
    }

    /**
     * True when every non-header row in mData that has this day's toDay is in the selection,
     * counting only selected items of the mode's type (1 images, 16 videos, 17 all). Example: 3
     * rows for the day and 3 matching selections give true; 2 selections give false. A day with no
     * rows or no selections gives false.
     */
    private boolean getDateSelect(PhotoInfo info) {
        int dateCount = 0;
        int itemCount = 0;
        for (PhotoInfo temp : mData) {
            if (temp.getType() == Type.DATE) {
                continue;
            }
            if (temp.toDay == info.toDay) {
                dateCount++;
            }
        }
        if (mProperty != null) {
            if (mProperty.type == 1) {
                for (PhotoInfo temp : mListPhotos) {
                    if (temp.getType() == Type.IMAGE && temp.toDay == info.toDay) {
                        itemCount++;
                    }
                }
            } else if (mProperty.type == 16) {
                for (PhotoInfo temp : mListPhotos) {
                    if (temp.getType() == Type.VIDEO && temp.toDay == info.toDay) {
                        itemCount++;
                    }
                }
            } else if (mProperty.type == 17){
                for (PhotoInfo temp : mListPhotos) {
                    if (temp.toDay == info.toDay) {
                        itemCount++;
                    }
                }
            }
        }

        return itemCount != 0 && dateCount != 0 && itemCount == dateCount;
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when an hour or more. The seconds field is raised
     * to at least 1. Examples: 65000 gives 01:05, and 500 gives 00:01.
     */
    private String getTime( long current) {
        long time = current / 1000;
        int second = (int) (time % 60);
        int minute = (int) (time / 60 % 60);
        int hour = (int) (time / 3600);
        if (second < 1) {
            second = 1;
        }
        String minuteS = FORMAT.format(minute), secondS = FORMAT.format(second);
        String result = minuteS + ":" + secondS;
        if (hour > 0) {
            result = FORMAT.format(hour) + ":" + result;
        }
        return result;
    }

    public void onGalleryConfirmClick() {
        if (mIContact != null) {
            mIContact.onPhotosConfirmed(mListPhotos);
        }
    }

    public String getDateTime(int firstItemPosition) {
        // Negative positions are clamped to the first row; an empty mData or an out-of-range
        // position returns null.
        if (firstItemPosition < 0) {
            firstItemPosition = 0;
        }
        if (mData.size() <= firstItemPosition || firstItemPosition < 0) {
            return null;
        }
        PhotoInfo info = mData.get(firstItemPosition);
        if (info != null) {
            GalleryUtil.isTypeCamera(info);
        }
        // date_added is in seconds, so it is scaled to milliseconds before formatting.
        return GalleryUtil.getInstance(mActivity).getDateStrFromTime(info.date_added * 1000L);
    }

    @Override
    public boolean isNormalMode() {
        return mStyle == Style.SINGLE;
    }


    /**
     * 保存点击项
     */
    @Override
    public void addIntoEditList(PhotoInfo info) {
        // Appends without a duplicate check; GalleryItemClickListener checks containsInEditList
        // before adding.
        mListPhotos.add(info);
    }

    @Override
    public boolean containsInEditList(PhotoInfo info) {
        return mListPhotos.contains(info);
    }

    /**
     * Removes only the first matching entry.
     */
    @Override
    public void removeFromEditList(PhotoInfo info) {
        if (mListPhotos.indexOf(info) > -1) {
            mListPhotos.remove(info);
        }
    }

    @Override
    public List<PhotoInfo> getEditList() {
        return mListPhotos;
    }

    @Override
    public Style getStyle() {
        return mStyle;
    }


    /**
     * Switches SINGLE to EDIT and EDIT back to SINGLE; MULTI and DEL keep their style. Every call
     * still forces a relayout and full rebind and returns true.
     */
    @Override
    public boolean changeMode() {
        if (isNormalMode()) {
            mStyle = Style.EDIT;
        } else {
            if (mStyle == Style.EDIT) {
                mStyle = Style.SINGLE;
            }
        }
        notifyVisibileItems();
        return true;
    }


    /**
     * 删除按钮
     */
    public void clickDeleteBtn() {
        // In SINGLE this skips deletion, and the changeMode call below only switches to EDIT.
        if (!isNormalMode()) {
            List<String> paths = getEditList(mListPhotos);
            //删除选中文件
            if (paths != null) {
                // Paths is null when nothing is selected, so no delete event is posted then.
                EventBus.getDefault().post(new DeleteImageEvent(paths));
            }

            //更新新数据源
            List<PhotoInfo> photoList = new ArrayList<>();
            // A fresh BucketInfo with a new item list, so the old bucket's innerItem list is left
            // unchanged.
            GalleryUtil.BucketInfo info = new GalleryUtil.BucketInfo();
            info.bucket_id = mBucketInfo.bucket_id;
            info.bucket_display_name = mBucketInfo.bucket_display_name;
            info.thumb_data = mBucketInfo.thumb_data;
            int size = mBucketInfo.innerItem.size();
            for (int i = 0; i < size; i++) {
                // Keeps every non-null item that is not selected; mListPhotos must still hold the
                // selection here, which is why it is cleared only after the update.
                if (mBucketInfo.innerItem.get(i) != null && !mListPhotos.contains(mBucketInfo.innerItem.get(i))) {
                    photoList.add(mBucketInfo.innerItem.get(i));
                }
            }
            info.count = photoList.size();
            info.innerItem = photoList;
            UpdateDataImageList(photoList , info);
            mListPhotos.clear();
        }
        // After a delete in EDIT this returns the grid to SINGLE.
        this.changeMode();
    }

    public void onDestroy() {

    }

    /**
     * Collects the file paths of the given items, returning null instead of an empty list.
     */
    private List<String> getEditList(List<PhotoInfo> list) {
        List<String> pathList = new ArrayList<>();
        for (PhotoInfo info : list) {
            pathList.add(info._data);
        }
        return pathList.isEmpty() ? null : pathList;
    }

    @Override
    public boolean enableBrowse() {
        return mEnableBrowse;
    }

    @Override
    public boolean enableLongClick() {
        return mEnableLongClick;
    }


    /**
     * Compares against the mode last passed to setMediaMode, which starts at 17.
     */
    public boolean isSameMediaMode(int mode) {
        return mMediaMode == mode;
    }

    public GalleryUtil.BucketInfo getBucketInfo() {
        return mBucketInfo;
    }

    public void setMediaMode(int type) {
        // Removal is announced with the old count before mData is switched, then the insertion
        // with the new count. An unknown type leaves mData as it was but still records the mode.
        notifyItemRangeRemoved(0, getItemCount());
        switch (type) {
            case 17:
                mData = mListAllData;
                break;
            case 1:
                mData = mListImageData;
                break;
            case 16:
                mData = mListVideoData;
                break;
            default:
                break;
        }
        mMediaMode = type;
        if (mProperty != null) {
            mProperty.type = type;
        }
        notifyItemRangeInserted(0, getItemCount());

        // Posts whether the selected list is empty, after the switch.
        if (mData != null) {
            EventBus.getDefault().post(new EnsureDataValideEvent(mData.isEmpty()));
        }
    }

    /**
     * Two-digit zero padding for getTime; as an instance field it is set before any method can
     * run.
     */
    private final DecimalFormat FORMAT = new DecimalFormat("00");

    /**
     * Refreshes the date header of info's day only when that whole day is now selected; the loop
     * stops at the first header with the same toDay.
     */
    final void notifyDateViewHolder(PhotoInfo info) {
        boolean select = getDateSelect(info);
        if (select) {
            for (int i = 0; i < mData.size(); i++) {
                PhotoInfo temp = mData.get(i);
                if (temp.getType() != Type.DATE) {
                    continue;
                }
                if (temp.toDay == info.toDay) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Forces a new layout pass and a full rebind so every visible tile picks up the current style.
     */
    private void notifyVisibileItems() {
        mRecyclerView.requestLayout();
        notifyDataSetChanged();
    }
}
