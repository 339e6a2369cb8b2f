/*
 * Hosts a three-column photo grid, a folder list and an empty-view overlay, all from one inflated
 * layout, plus a floating delete button. The first updateData call that has a bucket creates a
 * LayoutAdapterEx. Later calls push the bucket's items into that adapter. The selection, the
 * current bucket, confirm and cleanup are all handled by that adapter, so the matching methods
 * return null or do nothing until it exists. updateFolders slides the folder list in together with
 * the empty view, and loading a bucket slides the list out.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.adapter.PhotoFolderAdapter;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.utils.ScreenUtil;
import com.cydelor.gallery.R;

import java.util.List;
import java.util.Random;

/**
 * 图库整体布局
 */
public class GalleryLayoutEx extends FrameLayout implements View.OnClickListener {
    public static final String TAG = GalleryLayoutEx.class.getName();
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_PHOTO_FOLDER = 2;

    protected Context mContext = null;
    protected RecyclerView mRecyclerViewPhotoFolder = null;
    protected RecyclerView mRecyclerViewPhoto = null;
    protected View mViewEmpty = null;
    LayoutAdapterEx mPhotoAdapter = null;
    private PhotoFolderAdapter mPhotoFolderAdapter = null;
    protected Animation mAnimIn = null;
    protected Animation mAnimOut = null;
    protected ImageView mIvDelete = null;
    private Property mProperty = null;
    /**
     * These are static and shared across instances; initControls overwrites the item width.
     */
    public static int mPhotoColumn = 4;
    public static int mPhotoItemWidth = 0;

    /**
     * Starts at -1. The first jump draws a code other than the camera's 258, and later jumps
     * reuse it.
     */
    int mCurrentRequestCode = -1;
    Dialog mDeleteAlterDialog = null;

    public GalleryLayoutEx(Context context) {
        super(context);
        mContext = context;
        initControls();
    }

    public GalleryLayoutEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initControls();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Applies the resource id of the property action to the view: an image for an ImageView, text
     * for a TextView, a background for anything else. It returns false when the property, action,
     * id or view is missing.
     */
    private boolean bindPropertyResId(View view, String key) {
        if (mProperty == null || mProperty.mapActions.get(key) == null) { return false; }
        int resId = mProperty.mapActions.get(key).resId;
        if (resId == 0 || view == null) { return false; }

        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        } else {
            view.setBackgroundResource(resId);
        }
        return true;
    }

    /**
     * Builds an Intent from the action's listener for the photo and launches it. A missing
     * property, action or listener, or a null Intent, gives false.
     */
    final boolean bindPropertyRunnable(String key, PhotoInfo photoInfo) {
        if (mProperty == null || mProperty.mapActions.get(key) == null) { return false; }
        OnResultListener<PhotoInfo> runnable = mProperty.mapActions.get(key).runnable;
        if (runnable == null) { return false; }
        return jumpToOtherActivityThroughGallery(runnable.onResultAttached(photoInfo));
    }

    /** notify data set changed */
    public void notifyDataSetChanged(int type) {
        // Only type 1 refreshes the photo adapter; every other value does nothing.
        switch (type) {
            case 1:
                if (mPhotoAdapter != null) {
                    mPhotoAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void ensureDelStatus(boolean isMulti, boolean enable) {
        // Hidden in multi mode. The button is enabled exactly when enable is false.
        mIvDelete.setVisibility(isMulti ? GONE : VISIBLE);
        mIvDelete.setEnabled(!enable);
    }

    protected void initControls() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_gallery_photos_old, null);
        // Three columns share the width minus 6 dp of spacing. For example, a 1080 px screen at 3x
        // density gives (1080 - 18) / 3 = 354 px per item.
        mPhotoItemWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dp2px(mContext, 6F)) / 3;
        mRecyclerViewPhoto = rootView.findViewById(R.id.recyclerview_photo);
        int space = ScreenUtil.dp2px(mContext, 3F);
        mRecyclerViewPhoto.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mRecyclerViewPhoto.addItemDecoration(new GridSpacingDecorationEx(this, space));
        mRecyclerViewPhoto.setLongClickable(true);

        mRecyclerViewPhotoFolder = rootView.findViewById(R.id.recyclerview_photofolder);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewPhotoFolder.setLayoutManager(layoutManager);

        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewEmpty = rootView.findViewById(R.id.view_empty);
        // The folder list is part of the inflated layout here, not added separately.
        addView(rootView, rootLayoutParams);
        mRecyclerViewPhoto.setVisibility(View.VISIBLE);
        mRecyclerViewPhotoFolder.setVisibility(GONE);
        // The empty view starts hidden. It is shown together with the folder list in updateFolders
        // and hidden with it in setVisibility.
        mViewEmpty.setVisibility(View.GONE);

        mIvDelete = new ImageView(mContext);
        mIvDelete.setImageResource(R.drawable.gallery_iv_gallery_delete_selector);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int rightM = ScreenUtil.dp2px(mContext, 10.0F);
        int bottomM = ScreenUtil.dp2px(mContext, 10.0F);
        params.setMargins(0, 0, rightM, bottomM);
        addView(mIvDelete, params);
        // The listener comes from a field initializer, which has already run before the
        // constructor reaches this method.
        mIvDelete.setOnClickListener(mPhotoDelListener);
        mIvDelete.setVisibility(GONE);

        // Slides in from one full height above; the out animation slides back up by the same
        // amount.
        mAnimIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mAnimOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mAnimIn.setDuration(200);
        mAnimOut.setDuration(200);
        mAnimOut.setAnimationListener(new FolderAnimationListenerEx(this));
        mViewEmpty.setOnClickListener(new EmptyViewClickListener(this));
    }

    public int getType() {
        return mRecyclerViewPhotoFolder.getVisibility() == View.VISIBLE ? TYPE_PHOTO_FOLDER : TYPE_PHOTO;
    }

    protected View.OnClickListener mPhotoDelListener = new DeleteClickListenerEx(this);

    public boolean ismPhotoAdapterNull() {
        return mPhotoAdapter == null;
    }

    public List<PhotoInfo> getEditPhotos() {
        // This is null until the first bucket has created the adapter.
        return mPhotoAdapter == null ? null : mPhotoAdapter.getEditList();
    }

    public GalleryUtil.BucketInfo getBucketInfo() {
        return mPhotoAdapter == null ? null : mPhotoAdapter.getBucketInfo();
    }

    protected boolean jumpToOtherActivityThroughGallery(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (mContext == null || !(mContext instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) mContext;
        // draw random codes until one other than the camera's code 258 comes up
        while (true) {
            // Once a valid code is stored, later calls reuse it without drawing again.
            if (mCurrentRequestCode >= 0 && mCurrentRequestCode != 258) {
                break;
            }
            // Draws from 0 to 32767 until a code other than 258 comes up.
            mCurrentRequestCode = new Random().nextInt((int) Math.pow(2, 15));
        }
        try {
            activity.startActivityForResult(intent, mCurrentRequestCode);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    public void onDetach() {
        if (mPhotoAdapter != null) {
            mPhotoAdapter.onDestroy();
        }
    }

    public void onGalleryConfirmClick() {
        if (mPhotoAdapter != null) {
            mPhotoAdapter.onGalleryConfirmClick();
        }
    }

    /**
     * Both branches return false. When an adapter exists, the delete button is also hidden.
     */
    public boolean onBackPressed() {
        if (mPhotoAdapter != null) {
            mIvDelete.setVisibility(GONE);
            return false;
        }
        return false;
    }

    /**
     * Unlike the grid in GalleryLayout, no data is refreshed here. LayoutAdapterEx receives the
     * property only when updateData creates it, so the property should be set before the first
     * bucket arrives.
     */
    public void setProperty(Property property) {
        mProperty = property;
        bindPropertyResId(mIvDelete, "gallerydeletebtn");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 如果图库整体隐藏掉
        if (visibility != VISIBLE) {
            // 图库中的文件栏尚未隐藏，做隐藏操作
            if (mRecyclerViewPhotoFolder != null && mRecyclerViewPhotoFolder.getVisibility() != GONE) {
                mRecyclerViewPhotoFolder.setVisibility(GONE);
                // The empty view is hidden together with the folder list.
                mViewEmpty.setVisibility(GONE);
            }
        }
    }

    public void updateData(Style gallerystyle, GalleryUtil.BucketInfo bucketInfo, Activity activity) {
        if (bucketInfo != null) {
            if (mPhotoAdapter == null) {
                // On the first bucket the adapter is built with the given style and activity.
                // After that, only the bucket's items and the bucket itself are passed on.
                mPhotoAdapter = new LayoutAdapterEx(gallerystyle, activity, bucketInfo, mRecyclerViewPhoto, mProperty);
                initSuspendDateBar(activity.getApplicationContext());
                mRecyclerViewPhoto.setAdapter(mPhotoAdapter);
            } else {
                mPhotoAdapter.UpdateDataImageList(bucketInfo.innerItem, bucketInfo);
            }
        }
        // Loading a bucket slides the folder list out if it is open.
        if (mRecyclerViewPhotoFolder.getVisibility() != GONE) {
            mRecyclerViewPhotoFolder.startAnimation(mAnimOut);
        }
    }

    /** 显示文件夹 */
    public void updateFolders(List<GalleryUtil.BucketInfo> listData) {
        if (listData != null) {
            if (mPhotoFolderAdapter == null) {
                // Thumbnail width is three quarters of the photo item width; for example, 354 * 3
                // / 4 = 265 px.
                mPhotoFolderAdapter = new PhotoFolderAdapter(mContext, listData, mPhotoItemWidth * 3 / 4);
                mRecyclerViewPhotoFolder.setAdapter(mPhotoFolderAdapter);
            } else {
                mPhotoFolderAdapter.updateData(listData);
            }
        }
        if (mRecyclerViewPhotoFolder.getVisibility() != View.VISIBLE) {
            // The folder list is raised above the delete button, and the empty view is shown with
            // it. The slide-in starts only when the list is not already visible.
            mRecyclerViewPhotoFolder.bringToFront();
            mRecyclerViewPhotoFolder.setVisibility(View.VISIBLE);
            mViewEmpty.setVisibility(View.VISIBLE);
            mRecyclerViewPhotoFolder.startAnimation(mAnimIn);
        }
    }

    private void initSuspendDateBar(Context context) {}
}
