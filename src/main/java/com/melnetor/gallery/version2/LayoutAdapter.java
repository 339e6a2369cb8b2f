/*
 * Backs a RecyclerView grid of gallery rows: date headers, a camera tile and photo or video tiles,
 * all taken from mData, while mListPhotos holds the caller's selection. The style (SINGLE, EDIT,
 * MULTI or DEL) decides how tiles are set up and which listeners they get. Through changeMode and
 * the edit-list methods of IStyleController, those listeners switch style and change the
 * selection, after which rows are rebound. Data arrives through the constructor or
 * UpdateDataImageList, each ending in initDatas. onDestroy releases the activity and, once no
 * adapter is live, the shared static context.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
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
import com.melnetor.gallery.IStyleController;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.event.IContact;
import com.melnetor.gallery.helper.AlbumManager;
import com.melnetor.gallery.viewholder.BaseViewHolder;
import com.melnetor.gallery.viewholder.CameraViewHolder;
import com.melnetor.gallery.viewholder.DateViewHolder;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.viewholder.ViewHolderBuilder;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.common.utils.DisplayUtil;
import com.cydelor.gallery.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IStyleController{
    /**
     * Side length of a square tile in pixels, computed once in the constructor and also used for
     * the camera tile.
     */
    protected int mPhotoItemWidth;
    /**
     * Static, so it is shared by every instance; onDestroy nulls it once the last live adapter is
     * destroyed.
     */
    protected static Context mContext;
    /**
     * Count of adapters constructed and not yet destroyed; mDestroyed makes onDestroy lower it at
     * most once per adapter.
     */
    private static int sLiveAdapters = 0;
    private boolean mDestroyed = false;
    private Style mStyle = Style.MULTI;
    /**
     * Held by reference, so containsInEditList, addIntoEditList and removeFromEditList read and
     * change the caller's own list.
     */
    protected List<PhotoInfo> mListPhotos = null;

    /**
     * One PhotoInfo per grid position, date headers and the camera tile included; getItemCount and
     * getItemViewType read it directly.
     */
    protected List<PhotoInfo> mData = new ArrayList<>();
    protected boolean mEnableCameraView = false;
    private Property mProperty = null;
    private boolean mEnableLongClick = true;
    private boolean mEnableBrowse = true;
    private RecyclerView mRecyclerView;
    private int mMediaMode = 17;
    /**
     * Set only when the activity implements IContact; the selection listeners check it for null,
     * and onDestroy clears it.
     */
    IContact mIContact = null;

    /**
     * Pads each time part to two digits, so 5 prints as "05".
     */
    private final DecimalFormat FORMAT = new DecimalFormat("00");

    /**
     * mActivity.get() returns null once the activity is collected or onDestroy clears the
     * reference; holders are then built with a null activity.
     */
    WeakReference<Activity> mActivity = null;

    public LayoutAdapter(List<PhotoInfo> datas, Style style, Activity appCompatActivity, RecyclerView recyclerView, Property property)
    {
        mListPhotos  = datas;
        mStyle = style;
        mActivity = new WeakReference(appCompatActivity);
        if (appCompatActivity instanceof IContact)
        {
            mIContact = (IContact)appCompatActivity;
        }
        // The application context goes into the static field and the live count rises with it. The
        // constructor and onDestroy must stay paired for mContext ever to be released.
        mContext = appCompatActivity.getApplicationContext();
        sLiveAdapters++;
        mProperty = property;
        // Without a Property, the camera and browse settings keep their defaults and getDateSelect
        // never counts a selection.
        if (mProperty != null)
        {
            mEnableCameraView = mProperty.enableCamera;
            mEnableLongClick = true;
            enableBrowse(mEnableBrowse);
            enableAds(mProperty.enableAd);
            mEnableCameraView = mProperty.enableCamera;
        }
        mRecyclerView = recyclerView;
        // three columns separated by a 3dp total gap
        mPhotoItemWidth = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dp2px(mContext, 3.0f)) / 3;

        // initDatas reads mRecyclerView, so it must run after that field is set.
        initDatas();
    }

    /**
     * Re-announces every row and, when the grid has a GridLayoutManager, installs a
     * GallerySpanSizeLookup over this adapter. With no layout manager the lookup step is skipped.
     */
    protected void initDatas()
    {
        // Because mData itself is passed, setMediaMode adds nothing and only sends a removal and
        // an insertion that cover all current rows.
        setMediaMode(mData);

        GridLayoutManager gridLayoutManager = (GridLayoutManager)mRecyclerView.getLayoutManager();
        if (gridLayoutManager == null)
        {
            return;
        }
        gridLayoutManager.setSpanSizeLookup(new GallerySpanSizeLookup(this));
    }

    public void UpdateDataImageList(List<PhotoInfo> datas) {

        UpdateDataImageList(datas, false);
    }

    /**
     * Appends datas to mData unless it is the same list, wrapping the change in a full-range
     * removal notice and then an insertion notice. With 10 rows and 5 new items, it reports 10
     * removed, then 15 inserted. It never clears existing rows itself.
     */
    public void setMediaMode(List<PhotoInfo> datas)
    {
        if (getItemCount() != 0)
        {
            notifyItemRangeRemoved(0, getItemCount());
        }
        if (mData != datas)
        {
            mData.addAll(datas);
        }
        if (getItemCount() != 0)
        {
            notifyItemRangeInserted(0, getItemCount());
        }
    }

    public void UpdateDataImageList(List<PhotoInfo> datas, boolean isSelectedDirectory)
    {
        // Clearing before the add makes the rows exactly datas. initDatas then re-announces them,
        // and notifyDataSetChanged forces a full rebind.
        if (mData != null)
        {
            mData.clear();
        }
        mData.addAll(datas);
        initDatas();
        notifyDataSetChanged();
    }

    /**
     * Collects each item's _data path; returns null rather than an empty list when there are no
     * items.
     */
    private List<String> getEditList(List<PhotoInfo> photoInfos)
    {
        List<String> paths = new ArrayList<String>();
        for (PhotoInfo photoInfo : photoInfos)
        {
            paths.add(photoInfo._data);
        }
        return  paths.isEmpty() ? null : paths;
    }

    @Override
    public boolean changeMode()
    {
        if (isNormalMode())
        {
            mStyle = Style.EDIT;
        }
        else
        {
            if (mStyle == Style.EDIT)
            {
                mStyle = Style.SINGLE;
            }
        }
        notifyVisibileItems();
        return true;
    }

    @Override
    public boolean containsInEditList(PhotoInfo photoInfo)
    {
        return mListPhotos.contains(photoInfo);
    }

    @Override
    public void addIntoEditList(PhotoInfo photoInfo)
    {
        mListPhotos.add(photoInfo);
    }

    @Override
    public void removeFromEditList(PhotoInfo photoInfo)
    {
        if (mListPhotos.indexOf(photoInfo) > -1) {
            mListPhotos.remove(photoInfo);
        }
    }

    @Override
    public List<PhotoInfo> getEditList()
    {
        return mListPhotos;
    }

    public void enableAds(boolean enable)
    {
    }

    public void enableBrowse(boolean enable)
    {
        mEnableBrowse = enable;
    }

    public void enableLongClick(boolean enable)
    {
        mEnableLongClick = enable;
    }

    // A day counts as selected when all of its items are in the selection list.
    private boolean getDateSelect(PhotoInfo datePhoto)
    {
        // allCount is the number of the day's non-header rows in mData. selectCount counts
        // selected items of the same day, filtered by mProperty.type: 1 counts only images, 16
        // only videos and 17 all. Days match when their toDay values are equal.
        int allCount = 0;
        for (PhotoInfo photoInfo : mData)
        {
            // skip date headers
            if (photoInfo.getType() == Type.DATE)
            {
                continue;
            }
            if (photoInfo.toDay == datePhoto.toDay)
            {
                allCount++;
            }
        }
        int selectCount = 0;
        if (mProperty != null)
        {
            // Any other type value leaves selectCount at 0, so the day is never reported as
            // selected.
            switch (mProperty.type)
            {
                case 1:
                {
                    for (PhotoInfo photoInfo : mListPhotos)
                    {
                        if (photoInfo.getType() != Type.IMAGE)
                        {
                            continue;
                        }
                        if (photoInfo.toDay == datePhoto.toDay)
                        {
                            selectCount++;
                        }
                    }
                    break;
                }
                case 16:
                {
                    for (PhotoInfo photoInfo : mListPhotos)
                    {
                        if (photoInfo.getType() != Type.VIDEO)
                        {
                            continue;
                        }

                        if (photoInfo.toDay == datePhoto.toDay)
                        {
                            selectCount++;
                        }
                    }
                    break;
                }
                case 17:
                {
                    for (PhotoInfo photoInfo : mListPhotos)
                    {
                        if (photoInfo.toDay == datePhoto.toDay)
                        {
                            selectCount++;
                        }
                    }
                    break;
                }
            }

        }
        // A day with 4 rows and 4 matching selections gives true; 3 of 4 gives false, and so does
        // a day with no rows.
        return (selectCount != 0)  && (allCount != 0) && (selectCount == allCount);
    }

    private String getTime(long l)
    {
        // Milliseconds are cut to whole seconds: 3725000 ms gives h=1, m=2, s=5 and prints
        // "01:02:05". Hours appear only when nonzero, so 45000 ms prints "00:45".
        l = l / 1000;
        int s = (int)(l % 60);
        int m = (int)((l / 60) % 60);
        int h = (int)(l / 3600);
        s = s < 1 ? 1 : s;
        String time = FORMAT.format(s);
        time = FORMAT.format(m) + ":" + time;
        if (h > 0)
        {
            time = FORMAT.format(h) + ":" + time;
        }
        return time;
    }

    @Override
    public int getItemViewType(int pos)
    {
        // Out-of-range positions report an image and get a photo holder.
        if (mData == null || pos < 0 || pos >= mData.size())
        {
            return Type.IMAGE;
        }
        // Each row's own type is its view type, so headers, the camera tile and media rows are
        // told apart by their data alone.
        return mData.get(pos).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        // Types outside Type's typical set are built by ViewHolderBuilder from the Property and
        // activity, and onBindViewHolder later binds them through BaseViewHolder.
        if (!Type.isTypicalType(viewType))
        {
            return ViewHolderBuilder.builder(mProperty, mActivity.get(), parent, viewType);
        }

        switch (viewType) {
            case Type.DATE:
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_item_gallery_date_text, parent, false);
                return new DateViewHolder(view, mActivity.get());
            }
            case Type.CAMERA:
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_camera_view, parent, false);
                // The camera tile gets the same side length as the photo tiles.
                return new CameraViewHolder(view, mPhotoItemWidth, mActivity.get());
            }
            default:{

                View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_photo_view, parent, false);
                // The chosen strip's tiles fill its height.
                PhotoViewHolder photoViewHolder = new PhotoViewHolder(view, getStyle() == Style.DEL ? parent.getHeight() : mPhotoItemWidth, mActivity.get());
                PhotoView photoView = photoViewHolder.photoView;
                // Holders keep the setup of the style current at creation. changeMode only moves
                // between SINGLE and EDIT, which share this setup, so rebinding after it needs no
                // new holders.
                switch (getStyle())
                {
                    case SINGLE:
                    case EDIT:
                    case MULTI:
                    {
                        photoView.setType(1);
                        photoView.setBoundColor(Color.parseColor("#66000000"));
                        photoView.setCheckedDrawable(mContext.getResources().getDrawable(R.mipmap.gallerysdk_check_pressed));
                        break;
                    }
                    case DEL:
                    {
                        photoView.setType(2);
                        photoView.setDelDrawable(mContext.getResources().getDrawable(R.mipmap.gallerysdk_delete));
                        break;
                    }
                }
                return photoViewHolder;
            }
        }
    }

    /**
     * Repeated calls lower the live count only the first time, yet each call clears the static
     * context whenever the count is zero or below.
     */
    public void onDestroy()
    {
        mIContact = null;
        if (mActivity != null)
        {
            // After this, mActivity.get() returns null, so holders created later receive no
            // activity.
            mActivity.clear();
        }
        if (!mDestroyed)
        {
            mDestroyed = true;
            sLiveAdapters--;
        }
        // The shared static context is cleared only when no other adapter is still live.
        if (sLiveAdapters <= 0)
        {
            mContext = null;
        }
    }

    @Override
    public int getItemCount()
    {
        if (mData == null)
        {
            return 0;
        }
        // The camera tile, when enabled, is a row of mData itself.
        return mData.size();
    }

    /**
     * Refreshes the header of datePhoto's day, found as the first DATE row with the same toDay.
     * This happens only when getDateSelect reports the whole day selected; otherwise nothing is
     * notified.
     */
    final void notifyDateViewHolder(PhotoInfo datePhoto)
    {
        boolean select = getDateSelect(datePhoto);
        if (!select)
        {
            return;
        }
        for (int i = 0; i < mData.size(); i++)
        {
            PhotoInfo photoInfo = mData.get(i);
            if (photoInfo.getType() != Type.DATE)
            {
                continue;
            }
            if (!(photoInfo.toDay == datePhoto.toDay))
            {
                continue;
            }

            notifyItemChanged(i);
            break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding dispatches first on the computed type and then on the holder class, so holders
        // built by ViewHolderBuilder are bound through BaseViewHolder.
        PhotoInfo photoInfo = mData.get(position);
        int type = getItemViewType(position);
        if (!Type.isTypicalType(type))
        {
            ((BaseViewHolder) holder).onBindViewHolder(photoInfo, position);
        }
        else
        {
            if (holder instanceof DateViewHolder) {
                DateViewHolder dateViewHolder = (DateViewHolder) holder;

                // The header's own binding runs first; then its check mark is set from the day's
                // selection state.
                dateViewHolder.onBindViewHolder(photoInfo, position);

                onBindviewHolder(dateViewHolder, photoInfo, position);
            }
            else if (holder instanceof CameraViewHolder)
            {
                CameraViewHolder cameraViewHolder = (CameraViewHolder)holder;
                cameraViewHolder.onBindViewHolder(photoInfo, position);
            }
            else
            {
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                // Holder views are recycled, so every bind shows the photo view again and hides
                // the camera layout.
                photoViewHolder.photoView.setVisibility(View.VISIBLE);
                photoViewHolder.mRlCameraLayout.setVisibility(View.GONE);
                onBindViewHolder((PhotoViewHolder)holder, photoInfo);
            }
        }

    }
    /**
     * Sets the header check from the day's full-selection state, stores the same boolean as the
     * view's tag, and attaches a new DateCheckClickListener2 bound to this header and day.
     */
    private void onBindviewHolder(DateViewHolder holder, PhotoInfo photo, int pos) {
        if (holder == null || photo == null)
        {
            return;
        }
        boolean isChecked = getDateSelect(photo);

        holder.mIvCheck.setTag(isChecked);

        holder.mIvCheck.setSelected(isChecked);

        holder.mIvCheck.setOnClickListener(new DateCheckClickListener2(this, holder, photo));
    }

    private void notifyVisibileItems()
    {
        // Requests a layout pass and a full rebind so every visible tile picks up the new style.
        mRecyclerView.requestLayout();
        notifyDataSetChanged();
    }

    @Override
    public boolean isNormalMode()
    {
        // Only SINGLE counts as normal mode; EDIT, MULTI and DEL do not.
        return mStyle == Style.SINGLE;
    }

    public boolean isSameMediaMode(int photoType)
    {
        return mMediaMode == photoType;
    }

    @Override
    public Style getStyle()
    {
        return mStyle;
    }

    @Override
    public boolean enableBrowse()
    {
        return mEnableBrowse;
    }

    @Override
    public boolean enableLongClick()
    {
        return mEnableLongClick;
    }

    /**
     * Fills one photo or video tile for the current style. The photo is stored under R.id.data on
     * both the tile and its check mark, so click and load callbacks can recover the bound item.
     * ResultImageListener, for one, drops a result whose view now carries another item.
     */
    public void onBindViewHolder(PhotoViewHolder photoViewHolder, final PhotoInfo photo) {

        if (photo == null)
        {
            return;
        }
        PhotoView photoView = photoViewHolder.photoView;

        photoView.setTag(R.id.data, photo);
        photoViewHolder.ivCheck.setTag(R.id.data, photo);

        Style style = getStyle();
        // Thumbnail decode size in pixels: 100 in DEL, 120 otherwise.
        int size = style == Style.DEL ? 100 : 120;
        if (photo instanceof VideoInfo)
        {
            photoViewHolder.mVideoLayout.setVisibility(View.VISIBLE);

            TextView textView = photoViewHolder.mTvDuration;
            textView.setVisibility(View.VISIBLE);

            textView.setText(getTime(((VideoInfo) photo).getDuration()));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setImageResource(R.mipmap.gallery_image_loding_cover);
            // The video is marked as loading before its frame request starts; BrowseClickListener
            // ignores taps on items in that state.
            photo.setLoading(true);

            AlbumManager.getAlbumConfig().getAlbumLoader().loadVideoFrameAtTime(photoView, photo, new VideoDurationCallback(this, textView));
        }
        else
        {
            photoViewHolder.mVideoLayout.setVisibility(View.GONE);
            try {
                // Images load through Glide, so the loading flag is cleared at once rather than by
                // a callback.
                photo.setLoading(false);
                RequestBuilder<Bitmap> originAlpha = Glide.with(mContext).asBitmap();
                originAlpha.load(photo._data);
                originAlpha.apply(new RequestOptions().centerCrop()
                        .override(size, size).dontAnimate()
                        .error(R.mipmap.gallery_img_picture_failed)
                        .placeholder(R.mipmap.gallery_image_loding_cover));
                originAlpha.into(photoView);
            } catch (NullPointerException e) {
                Log.e("LayoutAdapter", "thumbnail load failed", e);
                photoView.setImageResource(R.mipmap.gallery_img_picture_failed);
            }
        }

        switch (style)
        {
            case SINGLE: {
                // In SINGLE, the check mark shows only when browsing is enabled, and a long press
                // is wired only when long click is enabled.
                photoViewHolder.ivCheck.setVisibility(enableBrowse() ? View.VISIBLE : View.GONE);
                photoViewHolder.ivCheck.setOnClickListener(new SingleCheckClickListener(this));
                photoView.setSelect(false);
                if (enableLongClick())

                {
                    photoView.setOnLongClickListener(new ItemLongClickListener(this, photoView, photo));
                }
                break;
            }
            case EDIT: {
                // EDIT shows selection through the photo view itself and hides the check mark; a
                // selected video also hides its duration.
                boolean isChecked = containsInEditList(photo);
                if (photo instanceof VideoInfo)
                {
                    photoViewHolder.mTvDuration.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                }
                photoView.setSelect(isChecked);
                photoView.setOnLongClickListener(null);
                photoViewHolder.ivCheck.setVisibility(View.GONE);
                break;
            }
            case MULTI:
            {
                photoView.setSelect(false);
                photoView.setOnLongClickListener(null);
                // MULTI shows selection through the check mark and its background overlay instead.
                boolean isChecked = mListPhotos.contains(photo);
                photoViewHolder.ivCheck.setSelected(isChecked);
                photoViewHolder.mViewCheckBg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                photoViewHolder.ivCheck.setVisibility(enableBrowse() ? View.VISIBLE : View.GONE);
                photoViewHolder.ivCheck.setOnClickListener(new CheckClickListener(this, photo, photoViewHolder));
                break;
            }
            case DEL:
            {
                photoViewHolder.ivCheck.setVisibility(View.GONE);
                // DEL tiles carry their file path on the view and show no check mark.
                photoView.setPath(photo._data);
                photoView.setOnLongClickListener(null);
                break;
            }
        }

        // Set last for every style, replacing any click listener left on this recycled view by an
        // earlier bind.
        photoViewHolder.photoView.setOnClickListener(new ItemClickListener(this, photo, photoView, photoViewHolder));
    }

}
