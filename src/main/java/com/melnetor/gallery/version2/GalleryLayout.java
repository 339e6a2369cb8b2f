/*
 * Shows media from one gallery bucket in a grid, along with a folder list that can be slid over it
 * and a delete button. updateData(bucket, activity) rebuilds three lists from the bucket: all
 * entries, image entries and video entries. The private updateData(type) then hands one of them to
 * a lazily created LayoutAdapter. The property type picks the list: 17 selects all, 1 selects
 * images, and any other value selects videos. updateFolders fills and slides in the folder list,
 * and loading a bucket slides it out again. Selected photos live in mListPhotos, which goes to the
 * IContact on confirm.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.event.IContact;
import com.cydelor.common.utils.ScreenUtil;
import com.cydelor.gallery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** 相册整体布局 */
public class GalleryLayout extends FrameLayout implements View.OnClickListener {
    /**
     * TYPE_PHOTO and TYPE_PHOTO_FOLDER are the two values getType returns, depending on whether
     * the folder list is showing.
     */
    public static final String TAG = GalleryLayout.class.getName();
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_PHOTO_FOLDER = 2;
    /**
     * Serves as the span count of the photo grid and as the initial capacity of the adapter map.
     */
    private static final int NUMBER_CATEGORY = 3;

    protected Context mContext = null;
    protected Activity mActivity = null;
    protected RecyclerView mRecyclerViewPhotoFolder = null;
    private PhotoFolderAdapter mPhotoFolderAdapter = null;
    protected Animation mAnimIn = null;
    protected Animation mAnimOut = null;
    protected ImageView mIvDelete = null;
    private Property mProperty = null;
    /**
     * These are static, so every instance shares them. mPhotoItemWidth is overwritten by each
     * instance that runs initControls.
     */
    public static int mPhotoColumn = 4;
    public static int mPhotoItemWidth = 0;
    protected GalleryUtil.BucketInfo mBucketInfo;

    RecyclerView mRecyclerView = null;
    // 无图片时的提示
    private View mViewNullAlter = null;
    /**
     * In this class it is only read in onDetach, where each adapter is destroyed and the map is
     * set to null.
     */
    private Map<Integer, LayoutAdapter> mMapLayoutAdapters = new HashMap<>(NUMBER_CATEGORY);
    protected ArrayList<PhotoInfo> mListImageData = new ArrayList<>();
    protected ArrayList<PhotoInfo> mListVideoData = new ArrayList<>();
    protected ArrayList<PhotoInfo> mListAllData = new ArrayList<>();
    private IContact mIContact = null;

    /**
     * Starts at -1. The first jump draws a code other than the camera's 258, and later jumps
     * reuse it.
     */
    int mCurrentRequestCode = -1;
    Dialog mDeleteAlterDialog = null;


    /**
     * Picks up an IContact from the context when the context implements it.
     */
    public GalleryLayout(Context context) {
        super(context);
        // A context that is not an Activity leaves mActivity null; jumps to other activities then
        // return false.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        if (context instanceof IContact) {
            mIContact = (IContact) context;
        }
        mContext = context;
        initControls();
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        if (context instanceof IContact) {
            mIContact = (IContact) context;
        }
        mContext = context;
        initControls();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up the action for key in the property and applies its resource id according to the
     * view's kind. An ImageView gets an image, a TextView gets text, and any other view gets a
     * background. It returns false when there is no property or action, when the id is 0 or when
     * the view is null.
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
     * Asks the action's listener to build an Intent for the given photo, then launches it. It
     * returns false at the first missing piece: no property, no action, no listener, a null Intent
     * or a non-Activity context.
     */
    final boolean bindPropertyRunnable(String key, PhotoInfo photoInfo) {
        if (mProperty == null || mProperty.mapActions.get(key) == null) { return false; }
        OnResultListener<PhotoInfo> runnable = mProperty.mapActions.get(key).runnable;
        if (runnable == null) { return false; }
        return jumpToOtherActivityThroughGallery(runnable.onResultAttached(photoInfo));
    }

    /** notify data set changed */
    private void notifyDataSetChanged(int type) {
        // The type only decides which list drives the empty hint. The refresh always targets the
        // grid's current adapter.
        List<PhotoInfo> listData;
        if (type == 17) {
            listData = mListAllData;
        } else if (type == 1) {
            listData = mListImageData;
        } else {
            listData = mListVideoData;
        }
        if (mRecyclerView != null) {
            LayoutAdapter layoutAdapter = (LayoutAdapter) mRecyclerView.getAdapter();
            if (layoutAdapter != null) {
                layoutAdapter.notifyDataSetChanged();
            }
        }
        if (mViewNullAlter != null) {
            mViewNullAlter.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * In multi mode the button is hidden. The button is enabled exactly when enable is false.
     */
    public void ensureDelStatus(boolean isMulti, boolean enable) {
        mIvDelete.setVisibility(isMulti ? GONE : VISIBLE);
        mIvDelete.setEnabled(!enable);
    }

    protected void initControls() {
        // The view is inflated without a parent, so its size comes from the layout params given at
        // addView below.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_gallery_photos, null);
        // alter for no image
        mViewNullAlter = rootView.findViewById(R.id.rl_nullimage_alter);
        //picture list
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, NUMBER_CATEGORY, GridLayoutManager.VERTICAL, false));
        int space = ScreenUtil.dp2px(mContext, 1.5F);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(this, space));
        // For example, a 1080 px wide screen gives 1080 / 4 = 270 px per item.
        mPhotoItemWidth = getResources().getDisplayMetrics().widthPixels / mPhotoColumn;

        mRecyclerViewPhotoFolder = new RecyclerView(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewPhotoFolder.setLayoutManager(layoutManager);
        mRecyclerViewPhotoFolder.setBackgroundColor(Color.BLACK);

        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the grid, so the folder list draws above it when visible.
        addView(mRecyclerViewPhotoFolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerViewPhotoFolder.setVisibility(GONE);

        mIvDelete = new ImageView(mContext);
        mIvDelete.setImageResource(R.drawable.gallery_iv_gallery_delete_selector);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int rightMargin = ScreenUtil.dp2px(mContext, 10.0F);
        int bottomMargin = ScreenUtil.dp2px(mContext, 10.0F);
        params.setMargins(0, 0, rightMargin, bottomMargin);
        // mPhotoDelListener is a field initializer, so it is already set when the constructor
        // calls this method.
        addView(mIvDelete, params);
        mIvDelete.setOnClickListener(mPhotoDelListener);
        mIvDelete.setVisibility(GONE);

        // Slides the folder list in from one full height above its own position down to its
        // resting place.
        mAnimIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Slides the folder list from its resting place up by its own full height.
        mAnimOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mAnimIn.setDuration(200);
        mAnimOut.setDuration(200);
        mAnimOut.setAnimationListener(new FolderAnimationListener(this));
    }

    public int getType() {
        // The folder list's visibility is the only state consulted.
        return mRecyclerViewPhotoFolder.getVisibility() == View.VISIBLE ? TYPE_PHOTO_FOLDER : TYPE_PHOTO;
    }

    protected View.OnClickListener mPhotoDelListener = new DeleteClickListener(this);
    /**
     * This is the selection list passed to the LayoutAdapter when the adapter is created.
     * getEditPhotos and onGalleryConfirmClick return this same list.
     */
    protected List<PhotoInfo> mListPhotos = new ArrayList<>();

    public List<PhotoInfo> getEditPhotos() {
        return mListPhotos;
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
            // Once a valid code is stored, the loop exits at once, so later calls reuse the same
            // request code.
            if (mCurrentRequestCode >= 0 && mCurrentRequestCode != 258) {
                break;
            }
            // nextInt(2^15) draws 0..32767.
            mCurrentRequestCode = new Random().nextInt((int) Math.pow(2, 15));
        }
        try {
            activity.startActivityForResult(intent, mCurrentRequestCode);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * Drops the context references, so later jumps return false. It also destroys and discards the
     * adapters in the map.
     */
    public void onDetach() {
        mIContact = null;
        mActivity = null;
        mContext = null;
        mPhotoFolderAdapter = null;
        if (mMapLayoutAdapters != null) {
            for (LayoutAdapter layoutAdapter : mMapLayoutAdapters.values()) {
                if (layoutAdapter != null) {
                    layoutAdapter.onDestroy();
                }
            }
            mMapLayoutAdapters.clear();
            mMapLayoutAdapters = null;
        }
    }

    public void onGalleryConfirmClick() {
        if (mIContact != null) {
            // Passes the live selection list, not a snapshot.
            mIContact.onPhotosConfirmed(mListPhotos);
        }
    }

    /**
     * Must be given a non-null property: its type is read at once to build the grid.
     */
    public void setProperty(Property property) {
        mProperty = property;
        bindPropertyResId(mIvDelete, "gallerydeletebtn");
        updateData(mProperty.type);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 如果图库整体隐藏掉
        if (visibility != VISIBLE) {
            // 图库中的文件栏尚未隐藏，做隐藏操作
            if (mRecyclerViewPhotoFolder != null && mRecyclerViewPhotoFolder.getVisibility() != GONE) {
                mRecyclerViewPhotoFolder.setVisibility(GONE);
            }
        }
    }

    public void updateData(GalleryUtil.BucketInfo bucketInfo, Activity activity) {
        if (bucketInfo != null) {
            mBucketInfo = bucketInfo;
            // The cleared all-entries list is then replaced by the list that collectPhotoInfos
            // returns.
            mListAllData.clear();
            mListImageData.clear();
            mListVideoData.clear();
            mListAllData = GalleryUtil.collectPhotoInfos(mProperty, activity, bucketInfo.innerItem);
            if (mListAllData != null) {
                for (PhotoInfo photoInfo : mListAllData) {
                    // Entries that are neither image nor video go into both the image and the
                    // video list.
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
                PhotoInfo discardImgPhoto = null;
                // Lifts each non-image entry into one held slot and reinserts the held entry just
                // before the next image. i is stepped back after a remove and forward after an
                // insert, so no element is skipped. For example, [I1, X, I2] becomes [I1, I2] with
                // X held, then X goes back at index 1, giving [I1, X, I2].
                for (int i = 0; i < mListImageData.size(); i++) {
                    if (mListImageData.get(i).getType() == Type.IMAGE) {
                        if (discardImgPhoto != null) {
                            mListImageData.add(i, discardImgPhoto);
                            i++;
                            discardImgPhoto = null;
                        }
                    } else {
                        discardImgPhoto = mListImageData.remove(i);
                        i--;
                    }
                }
                PhotoInfo discardVideoPhoto = null;
                // Does the same reordering for the video list, keyed on VIDEO entries.
                for (int i = 0; i < mListVideoData.size(); i++) {
                    if (mListVideoData.get(i).getType() == Type.VIDEO) {
                        if (discardVideoPhoto != null) {
                            mListVideoData.add(i, discardVideoPhoto);
                            i++;
                            discardVideoPhoto = null;
                        }
                    } else {
                        discardVideoPhoto = mListVideoData.remove(i);
                        i--;
                    }
                }
            }
        }
        // Loading a bucket slides the folder list away if it is open.
        if (mRecyclerViewPhotoFolder.getVisibility() != GONE) {
            mRecyclerViewPhotoFolder.startAnimation(mAnimOut);
        }
        // Without a property the lists are rebuilt, but the grid is left as it was. When
        // bucketInfo is null, the grid is refreshed from the lists already held.
        if (mProperty == null) {
            return;
        }
        updateData(mProperty.type);
    }

    /** 显示图库文件夹 */
    public void updateFolders(List<GalleryUtil.BucketInfo> listData) {
        if (listData != null) {
            if (mPhotoFolderAdapter == null) {
                // The adapter is created on the first call and updated on later ones. Thumbnail
                // width is three quarters of the grid item width; for example, 270 * 3 / 4 = 202
                // px.
                mPhotoFolderAdapter = new PhotoFolderAdapter(mContext.getApplicationContext(), listData, mPhotoItemWidth * 3 / 4);
                mRecyclerViewPhotoFolder.setAdapter(mPhotoFolderAdapter);
            } else {
                mPhotoFolderAdapter.updateData(listData);
            }
        }
        if (mRecyclerViewPhotoFolder.getVisibility() != View.VISIBLE) {
            // The folder list is brought above the delete button, which was added later in
            // initControls.
            mRecyclerViewPhotoFolder.bringToFront();
            // This only happens when the list is not already visible, so repeated calls do not
            // restart the slide-in.
            mRecyclerViewPhotoFolder.setVisibility(View.VISIBLE);
            mRecyclerViewPhotoFolder.startAnimation(mAnimIn);
        }
    }

    /**
     * All three calls refresh the same adapter. The empty hint ends up following the last call,
     * which selects the list of the current property type.
     */
    public void notifyDataSetChanged() {
        notifyDataSetChanged(17);
        notifyDataSetChanged(1);
        // With no property, 16 falls to the video branch.
        notifyDataSetChanged(mProperty != null ? mProperty.type : 16);
    }

    /** 根据文件类型更新图库 */
    private void updateData(int type) {
        List<PhotoInfo> listData;
        if (type == 17) {
            listData = mListAllData;
        } else if (type == 1) {
            listData = mListImageData;
        } else {
            listData = mListVideoData;
        }
        if (mRecyclerView != null) {
            LayoutAdapter layoutAdapter = (LayoutAdapter) mRecyclerView.getAdapter();
            if (layoutAdapter == null) {
                // The adapter is created on the first call and always in multi-select style. It
                // receives mListPhotos and the current property.
                layoutAdapter = new LayoutAdapter(mListPhotos, Style.MULTI, mActivity, mRecyclerView, mProperty);
                mRecyclerView.setAdapter(layoutAdapter);
            }
            layoutAdapter.UpdateDataImageList(listData);
        }
        if (mViewNullAlter != null) {
            // The hint shows only when the chosen list is empty.
            mViewNullAlter.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
