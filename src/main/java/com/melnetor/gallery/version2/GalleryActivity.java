/*
 * A gallery screen that lists media folders, shows one folder's photos in a grid, and opens a
 * photo in a swipeable full-screen pager where it can be confirmed, deleted, shared or passed on.
 * onCreate looks up a Property by the "uniquekey" extra and builds the views from its ViewBinder.
 * Once storage access is granted, doWithPermission registers with the shared GalleryDataServer,
 * and its OnRefreshCompleted callback pushes folder and photo data into GalleryLayoutEx and the
 * pager. User actions arrive both as view clicks and as EventBus events. In every onClick branch,
 * a runnable stored in the Property under a string key gets the first chance; the built-in
 * behaviour runs only if no Intent was launched. mIsShowPhoto, mBucketInfo, mImgList and
 * mCurrIndex together track whether the grid or the folder list is shown and which photo the pager
 * holds.
 */
package com.melnetor.gallery.version2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.melnetor.gallery.Gallery;
import com.melnetor.gallery.GalleryDataServer;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.imgbrowse.ImgViewPagerAdapter;
import com.melnetor.gallery.imgbrowse.TouchViewPager;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.DeleteImageEvent;
import com.melnetor.gallery.messageevent.EnsureDataValideEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.messageevent.ToCameraEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.melnetor.gallery.util.NoticeDialog;
import com.melnetor.gallery.util.PermissionUtil;
import com.melnetor.gallery.util.Utils;
import com.melnetor.gallery.util.ViewUtils;
import com.cydelor.common.eventcollector.EventStat;
import com.cydelor.gallery.R;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener, page-change listener for the browse pager, and refresh
 * listener for the data server, so all screen state lives in the fields below.
 */
public class GalleryActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
                GalleryDataServer.OnRefreshCompleteListener {

    public final static String TAG = "GalleryActivity";

    /**
     * Passed to every GalleryLayoutEx.updateData call; nothing in this class changes it from
     * SINGLE.
     */
    protected Style mStyle = Style.SINGLE;
    protected View mTvBack = null;
    protected View mIvFolder = null;
    protected TextView mTvTitle = null;
    protected GalleryUtil mGalleryUtil = null;
    /**
     * Display name of the bucket shown in the grid; written back into the title whenever the user
     * leaves the pager or the folder list.
     */
    protected String BucketName = "";
    protected BitmapDrawable mBmpDrawable = null;
    protected FragmentManager mFragmentManager = null;
    /**
     * True while the grid shows one bucket's photos and false while the folder list is shown;
     * onFolderClick toggles it and onPause recomputes it from the layout type.
     */
    protected boolean mIsShowPhoto = false;
    protected GalleryDataServer mGalleryDataServer = null;
    protected GalleryLayoutEx mGalleryLayout = null;
    protected TouchViewPager mBrowseTouchViewPager = null;
    /**
     * Kept as "edit" when the intent has no "enter_edit" extra.
     */
    protected String mEnterEditMethod = "edit";
    /**
     * Set when the activity was started with GET_CONTENT or PICK; a picked photo is then returned
     * as result data, and stats are tagged "thirdpart".
     */
    protected boolean mIsGetContentAction = false;
    protected View mRlViewNullData = null;

    /**
     * Stops onResume from running doWithPermission a second time once it has completed.
     */
    protected boolean mInitializationWithPermissionGranted = false;
    protected Property mProperty = null;
    /**
     * Key from the "uniquekey" extra, used to fetch the Property from Gallery and to clear it
     * again in onDestroy.
     */
    protected long mUniqueKey = 0;

    protected RelativeLayout mRootView = null;

    protected ViewGroup mBrowseTouchViewPagerParent = null;
    protected TextView mTvBrowsePosition = null;
    protected View mViewBrowseLayout = null;
    protected View mBrowseExtraBtn = null;
    protected View mViewFolderLint = null;
    protected View mBrowseDelBtn = null;
    protected View mBrowseShareBtn = null;
    protected View mBrowseConfirmBtn = null;
    /**
     * Source of every view id used by findViewById here and by the id comparisons in onClick.
     */
    protected Property.ViewBinder mViewBinder = null;


    /**
     * The innerItem list of the bucket opened in the pager; mCurrIndex is the page currently
     * selected in it.
     */
    protected List<PhotoInfo> mImgList = null;
    protected int mCurrIndex = 0;
    /**
     * Last pager scroll state, compared with the new state in onPageScrollStateChanged to detect a
     * drag that ends in idle.
     */
    protected int preState = 0;
    /**
     * Position last reported by onPageScrolled, read when a drag ends to tell whether it happened
     * at the first or last photo.
     */
    protected int scrolledPosition = -1;
    // for view page show
    protected GalleryUtil.BucketInfo mBucketInfo = new GalleryUtil.BucketInfo();
    protected PhotoInfo mCurrentPhotoInfo = null;

    // for gallery layout
    protected List<GalleryUtil.BucketInfo> mDataBuckets = null;

    protected ImgViewPagerAdapter mImgViewPagerAdapter = null;

    //  settings
    boolean mOnSaveInstanceStateAttach = false;

    protected boolean mRefreshASync = true;
    Dialog mDeleteAlterDialog = null;
    Handler mHandler = new Handler();
    Runnable mRefreshRunnable = new RefreshRunnable(this);

    /**
     * -1 when no Property-driven activity is pending; otherwise the random request code chosen in
     * jumpToOtherActivityThroughGallery and matched in onActivityResult.
     */
    int mCurrentRequestCode = -1;

    /**
     * EXTRA_OUTPUT Uri of the last camera intent; onActivityResult prefers it over the reply's
     * data Uri, since a camera reply may carry no Intent.
     */
    protected Uri mUriThridPart = null;

    /**
     * Ad hooks for subclasses; this class has no ads, so both checks below report false.
     */
    public void initAds() {
    }

    public boolean canShowAd() {
        return false;
    }

    public boolean canLoadAd() {
        return false;
    }


    /**
     * Back is handled in stages. If the pager is visible, it is closed and the grid header is
     * restored. Otherwise the gallery layout may consume the press. If the layout shows the folder
     * list, it switches to the photo grid of mBucketInfo. Only when none of these apply does the
     * activity finish with RESULT_OK. statEdit is true only from the back icon, so the extra edit
     * stat is not sent for the hardware back key.
     */
    final void OnBackClick(boolean statEdit) {
        // 从编辑大图返回大图列表预览
        if ((mViewBrowseLayout != null) && (mViewBrowseLayout.getVisibility() == View.VISIBLE)) {
            if (mTvBrowsePosition != null) {
                mTvBrowsePosition.setVisibility(View.GONE);
            }
            if (mTvTitle != null) {
              mTvTitle.setVisibility(View.VISIBLE);
            }
            mGalleryLayout.setVisibility(View.VISIBLE);
            mViewBrowseLayout.setVisibility(View.GONE);
            if (null != mImgViewPagerAdapter) {
                // The pager is hidden from here on, so its adapter is paused;
                // initViewPageDateAdapter creates a new adapter the next time a photo is opened.
                mImgViewPagerAdapter.onPause();
            }
            if (mTvTitle != null ) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(BucketName);
            }
            if (null != mBrowseExtraBtn) {
              mBrowseExtraBtn.setVisibility(View.GONE);
            }
            if (mIvFolder != null) mIvFolder.setVisibility(View.VISIBLE);
            if (mViewFolderLint != null) {
              mViewFolderLint.setVisibility(View.VISIBLE);
              mViewFolderLint.setSelected(false);
            }
            // Returning here means leaving the pager sends no back stat and does not finish the
            // activity.
            return;
        }
        onEvent("gallery_backpressed");
        if (mGalleryLayout != null) {
            // 文件夹列表点击，退回文件夹列表事件
            if (mGalleryLayout.onBackPressed())
                return;
        }

        // Reached only when the layout did not consume back; from the folder list, back returns to
        // the photo grid instead of leaving the screen.
        if (null != mGalleryLayout && mGalleryLayout.getType() == GalleryLayoutEx.TYPE_PHOTO_FOLDER) {
                mGalleryLayout.updateData(mStyle, mBucketInfo, this);
                if (mTvTitle != null) mTvTitle.setText(BucketName);
                mIsShowPhoto = true;
        } else {

            if (statEdit) OnEvent.onEventWithoutArgs(getApplicationContext(), "edit_selectpage_back_click");

            // RESULT_OK is sent even though no photo was picked.
            setResult(RESULT_OK);
            finish();
        }
        if (mViewFolderLint != null) {
          mViewFolderLint.setVisibility(View.VISIBLE);
          // The lint is marked selected when the folder list is showing, that is when mIsShowPhoto
          // is false.
          mViewFolderLint.setSelected(!mIsShowPhoto);
        }
        EventStat.onEvent(GalleryActivity.this, "gallery_click_back");
    }

    /**
     * Builds the camera intent, remembers its EXTRA_OUTPUT Uri and starts it with request code
     * 258. Unlike onGalleryCameraBtnClick, it sets no package, so any camera app may answer; a
     * failure to start is printed and ignored.
     */
    private void doWithCameraPermission() {
        Intent intent = Utils.getIntent(getApplicationContext(), Utils.TYPE.CAMERA);
        mUriThridPart = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        try {
            startActivityForResult(intent, 258);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prefers the bucket the layout currently shows and falls back to a server lookup by the
     * photo's bucket id, giving up if neither exists. It then builds a fresh ImgViewPagerAdapter
     * over that bucket's list, sizes it to the pager and moves to the photo's index. For example,
     * the third photo of ten gives mCurrIndex 2 and the counter "3/10".
     */
    final void initViewPageDateAdapter( PhotoInfo photoInfo, int width, int height) {


        mBucketInfo = mGalleryLayout.getBucketInfo();

        if(mBucketInfo == null) {
            mBucketInfo = mGalleryDataServer.getBucket(photoInfo._bucket_id);
        }

        if (mBucketInfo == null) {
            return;
        }

        //  更新 viewpager 位置线
        if (mBucketInfo != null) {
            mImgList = mBucketInfo.innerItem;
            mCurrIndex = getPhotoIndexInBucket(photoInfo);
            if (mViewFolderLint != null) mViewFolderLint.setVisibility(View.GONE);
            if (mTvTitle != null) mTvTitle.setVisibility(View.GONE);
            if (mTvBrowsePosition != null) {
                mTvBrowsePosition.setVisibility(View.VISIBLE);
                mTvBrowsePosition.setText((mCurrIndex + 1) + "/" + mBucketInfo.innerItem.size());
            }
            // The previous adapter is also a page-change listener; removing it first stops two
            // adapters from receiving callbacks for the same pager.
            if (mImgViewPagerAdapter != null) mBrowseTouchViewPager.removeOnPageChangeListener(mImgViewPagerAdapter);
            mImgViewPagerAdapter = new ImgViewPagerAdapter( this, mImgList);
            mImgViewPagerAdapter.setSize(width, height);
            mImgViewPagerAdapter.initPosition(mCurrIndex);

            mBrowseTouchViewPager.setAdapter(mImgViewPagerAdapter);
            mBrowseTouchViewPager.addOnPageChangeListener(mImgViewPagerAdapter);
            mBrowseTouchViewPager.setCurrentItem(mCurrIndex);
            mBrowseTouchViewPager.setNoScroll(false);
            mBrowseTouchViewPager.setDispatchListener(new DispatchListener(this));

        }

        // Called after the adapter swap so that the confirm button matches the photo now shown,
        // since a video disables it.
        checkEditorEnable(mCurrIndex);
    }

    /**
     * True only when the list is non-empty, the index is in range and that entry has a non-empty
     * _data path. For example, with 5 items, index 5 gives false. Every mImgList.get(mCurrIndex)
     * in the click and confirm handlers is guarded by this check.
     */
    static boolean isReasonable(List<PhotoInfo> mImgList, int mCurrIndex) {
        return mImgList != null && mImgList.size() > 0 && mCurrIndex >= 0 && mCurrIndex < mImgList.size()
                        && !TextUtils.isEmpty(mImgList.get(mCurrIndex)._data);
    }

    /**
     * Runs after each data-server refresh. An empty current bucket is replaced by the server's
     * custom bucket, and any other bucket is looked up again by id so the grid sees the new list.
     * An empty BucketInfo is used as a last resort so that the code below can read it. Then either
     * the grid or the folder list is updated according to mIsShowPhoto, and the pager is rebuilt
     * if the refreshed list now holds a different photo at mCurrIndex.
     */
    @Override
    public void OnRefreshCompleted(GalleryDataServer dataServer) {
        mDataBuckets = dataServer.getDataBuckets();
        if (mBucketInfo != null && mBucketInfo.innerItem != null) {
            if (mBucketInfo.innerItem.size() == 0) {
                mBucketInfo = dataServer.getCustomBucket();
            } else {
              mBucketInfo = dataServer.getBucket(mBucketInfo.bucket_id);
            }
        }
        if(mBucketInfo == null )
            mBucketInfo = new GalleryUtil.BucketInfo();
        if (mIsShowPhoto) {
            Log.e("Layout", "isShow Photo update photo");
            if(mGalleryLayout != null)
                mGalleryLayout.updateData(mStyle, mBucketInfo, GalleryActivity.this);
            BucketName = mBucketInfo.bucket_display_name;
            // The title is touched only while the pager is hidden, because the pager replaces the
            // title with the position counter.
            if ((null != mViewBrowseLayout) && (mViewBrowseLayout.getVisibility() != View.VISIBLE)) {
                if (mTvTitle != null ) mTvTitle.setText(BucketName);
            }
        } else {
            {
              mGalleryLayout.updateFolders(mDataBuckets);
            }
        }
        refreshBrowseLayout(mCurrIndex);
    }

    /**
     * Looks up key in mProperty.mapActions and applies its resId as the image of an ImageView, the
     * text of a TextView, or the background of any other view. It returns false, leaving the
     * layout's default, when there is no Property, no entry, a resId of 0 or a null view.
     */
    protected boolean bindPropertyResId(View who, String key) {
        if (mProperty == null) {
            return false;
        }
        if (mProperty.mapActions.get(key) == null)
            return false;
        int resId = mProperty.mapActions.get(key).resId;
        if (resId == 0 || who == null)
            return false;
        if (who instanceof ImageView) {
            ((ImageView) who).setImageResource(resId);
        } else if ((who instanceof TextView)) {
            ((TextView) who).setText(resId);
        } else {
            who.setBackgroundResource(resId);
        }
        return true;
    }

    /**
     * Lets a Property action replace a built-in button. Its runnable turns the photo, which may be
     * null, into an Intent that is started for result. It returns true only if an Intent was
     * actually started, so a runnable that returns null falls through to the default behaviour.
     */
    protected boolean bindPropertyRunnable(String key, PhotoInfo photoInfo){
        if (mProperty == null) {
            return false;
        }
        if (mProperty.mapActions.get(key) == null)
            return false;
        OnResultListener<PhotoInfo> runnable = mProperty.mapActions.get(key).runnable;
        if (runnable == null) return false;
        Intent intent = runnable.onResultAttached(photoInfo);
        return jumpToOtherActivityThroughGallery(intent);
    }

    /**
     * If PermissionUtil reports the permission as held, the camera starts at once. Otherwise the
     * grant is handled in onRequestPermissionsResult, in the case that checks the CAMERA
     * rationale, which then calls doWithCameraPermission.
     */
    public void callCameraThroughtThirdPartIntent() {
        if (PermissionUtil.requestCameraPermission(this)) {
            doWithCameraPermission();
        }
    }


    // region layout control
    public void checkEditorEnable(int pos) {
        if (mImgList != null && mImgList.size() > pos && pos >= 0) {
            PhotoInfo photoInfo = mImgList.get(pos);
            if (photoInfo != null && photoInfo.getType() == Type.VIDEO) {
                if (mBrowseConfirmBtn != null) mBrowseConfirmBtn.setEnabled(false);

            } else {
                if (mBrowseConfirmBtn != null) mBrowseConfirmBtn.setEnabled(true);
            }
        }
    }

    public void clearAdView() {
        View v = findViewById(mViewBinder.ivAdBoxId);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once storage access is granted, from onCreate, from permission request code 10, or from
     * onResume. It takes the shared data server and drops all of its registered clients. Only when
     * the intent carries no data Uri does it enter photo-grid mode and subscribe to refreshes. In
     * every case it marks initialization as done, so onResume will not repeat it.
     */
    protected void doWithPermission() {
        mGalleryDataServer = GalleryDataServer.getInstance(this);
        mGalleryDataServer.removeAllClients();


        // banner ad
        initAds();

        Uri data = getIntent().getData();
        try {
            String s = getIntent().getStringExtra("enter_edit");
            mEnterEditMethod = s == null ? mEnterEditMethod : s;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFragmentManager = getSupportFragmentManager();

        if (data == null) {
            jumpToRecentPhotoFolder();
            if (mGalleryDataServer != null) {
                 mGalleryDataServer.addClientListener(this);
            }
        }
        mInitializationWithPermissionGranted = true;
    }

    /**
     * Uses mBucketInfo, or the server's bucket for the photo when mBucketInfo is null, and finds
     * the photo through indexOf, so PhotoInfo equality decides the match. It returns -1 when there
     * is no server, no photo, or no match.
     */
    public int getPhotoIndexInBucket(PhotoInfo pi) {
        if (mGalleryDataServer == null) return -1;
        if (pi == null ) return -1;
        GalleryUtil.BucketInfo b = (mBucketInfo == null ? mGalleryDataServer.getBucket(pi._bucket_id) : mBucketInfo);
        if( b != null && b.innerItem != null)
            return b.innerItem.indexOf(pi);
        return -1;
    }

    /**
     * Needs mProperty and mViewBinder to be set first, which onCreate does. It adds the binder's
     * root at full size (-1 means MATCH_PARENT) and an empty-data overlay below the top bar that
     * stays hidden until an EnsureDataValideEvent arrives. It then finds the browse views, applies
     * Property resources and click handlers, creates the pager in code, and attaches the
     * GalleryLayoutEx.
     */
    protected void initControls(LayoutInflater flater) {

        //  init view binder
        {
            {
                mRootView.addView(mViewBinder.rootLayout , new RelativeLayout.LayoutParams(-1,-1));
                mRlViewNullData = flater.inflate(R.layout.gallery_layout_null_data, null);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
                lp.addRule(RelativeLayout.BELOW, mViewBinder.topLayoutId);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mRootView.addView(mRlViewNullData, lp);
                mRlViewNullData.setVisibility(View.GONE);
            }
            mViewBrowseLayout = findViewById(mViewBinder.browseLayoutId);
            mTvBrowsePosition = (TextView) findViewById(mViewBinder.browse_position_tvId);
            mBrowseTouchViewPagerParent = (ViewGroup) findViewById(mViewBinder.borwse_content_contianerId);

            mBrowseExtraBtn =  findViewById(mViewBinder.browse_btns_extraBtnId);

            mBrowseDelBtn = findViewById(mViewBinder.browse_single_deletebtnId);
            bindPropertyResId(mBrowseDelBtn , "browsedeletebtn");
            if (mBrowseDelBtn != null) mBrowseDelBtn.setOnClickListener(this);

            mBrowseShareBtn = findViewById(mViewBinder.browse_single_sharebtnId);
            bindPropertyResId(mBrowseShareBtn, "browsesharebtn");
            if (mBrowseShareBtn != null) {
                // Assumes mProperty is non-null, which onCreate guarantees by creating a default
                // Property.
                mBrowseShareBtn.setVisibility(mProperty.enableShare ? View.VISIBLE : View.GONE);
                mBrowseShareBtn.setOnClickListener(this);
            }

            mBrowseConfirmBtn = findViewById(mViewBinder.browse_single_confirmbtnId);
            bindPropertyResId(mBrowseConfirmBtn, "browseconfirmbtn");
            if (mBrowseConfirmBtn != null) mBrowseConfirmBtn.setOnClickListener(this);

            mBrowseTouchViewPager = new TouchViewPager(this);
            // The activity takes page callbacks to keep the counter and confirm state current; the
            // adapter is added later as a separate listener.
            mBrowseTouchViewPager.setOnPageChangeListener(this);
            mBrowseTouchViewPagerParent.addView(mBrowseTouchViewPager, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewBrowseLayout.setVisibility(View.GONE);

            //  init gallery layout
            mGalleryLayout = new GalleryLayoutEx( this);
            mGalleryLayout.setProperty(this.mProperty);
            ViewGroup viewGroup = (ViewGroup)findViewById(mViewBinder.galleryParentLayoutId);
            // The gallery layout is attached only if the binder's parent id resolves to a view.
            if(viewGroup != null )
                viewGroup.addView(mGalleryLayout, new ViewGroup.LayoutParams(-1 , -1));
        }



        mBmpDrawable = (BitmapDrawable) (getResources().getDrawable(R.mipmap.gallery_image_loding_cover));
        mGalleryUtil = GalleryUtil.getInstance(getApplicationContext());

        mTvBack = findViewById(mViewBinder.ivBackId);
        bindPropertyResId(mTvBack, "gallerybackicon");
        if (mTvBack != null) mTvBack.setOnClickListener(this);

        mIvFolder = findViewById(mViewBinder.ivFolderId);
        bindPropertyResId(mIvFolder, "galleryfoldericon");

        mTvTitle = (TextView)findViewById(mViewBinder.tvTitleId);

    }

    /**
     * Shows the browse layout at once, but the adapter needs the pager's width and height, so the
     * size is requested from ViewUtils.getViewSize and the photo is handed to a
     * BrowseSizeListener.
     */
    protected void jumpToBrowsePhoto(PhotoInfo photoInfo) {
        if (mViewFolderLint != null && mViewFolderLint.getVisibility() != View.GONE) {
            mViewFolderLint.setVisibility(View.GONE);
        }

        if (mViewBrowseLayout != null) mViewBrowseLayout.setVisibility(View.VISIBLE);

        // The extra button appears only when the Property enables it; bringToFront keeps it above
        // the pager content.
        if ( mBrowseExtraBtn != null  && mProperty != null && mProperty.enableExtern) {
            bindPropertyResId(mBrowseExtraBtn, "browseextrabtn");
            mBrowseExtraBtn.setVisibility(View.VISIBLE);
            mBrowseExtraBtn.bringToFront();
            mBrowseExtraBtn.setOnClickListener(this);
        }

        // get the size of the browse touch view pager.
        ViewUtils.getViewSize(mBrowseTouchViewPager, new BrowseSizeListener( this, photoInfo));
    }

    /**
     * The request code is drawn from 0 to 32767, because 2^15 is an exclusive bound, and is stored
     * so onActivityResult can recognise the reply. An IllegalArgumentException comes from this
     * class's startActivityForResult when a file Uri cannot be mapped; false then lets the caller
     * fall back.
     */
    protected boolean jumpToOtherActivityThroughGallery(Intent intent) {
        if (intent == null)
            return false;
        mCurrentRequestCode = new Random().nextInt((int) Math.pow(2, 15));
        try {
            startActivityForResult(intent, mCurrentRequestCode);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * Puts the screen in photo-grid mode and enables the folder icon; the grid's data and the
     * bucket name arrive with the next refresh, so until then the title shows the initial empty
     * BucketName.
     */
    protected void jumpToRecentPhotoFolder() {
        mIsShowPhoto = true;
        if (mTvTitle != null ) mTvTitle.setText(BucketName);
        if (null != mIvFolder) {
          mIvFolder.setVisibility(View.VISIBLE);
          mIvFolder.setOnClickListener(this);
        }
    }

    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go straight to super. An OK result with no Intent returns here, unless
        // it is the camera reply, which may rely on mUriThridPart alone.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (data == null && requestCode != 258)
            return;
        // A reply to a Property-driven launch becomes this activity's result, but the activity
        // does not finish here.
        if (requestCode == mCurrentRequestCode) {
            mCurrentRequestCode = -1;
            setResult(RESULT_OK, data);
            return;
        }

        // Camera reply: the remembered EXTRA_OUTPUT Uri wins over the returned data Uri; its path
        // is resolved and the photo is handled as a single pick through onPhotoEvent.
        if (requestCode == 258 ){
            if(mUriThridPart != null || (data != null && data.getData() != null)) {
                PhotoInfo pi = new PhotoInfo();
                pi.uri = mUriThridPart == null? data.getData(): mUriThridPart;
                pi._data = com.cydelor.common.utils.UriUtils.getPath(this, pi.uri);
                 onPhotoEvent(new PhotoEvent(Style.SINGLE,pi));
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Hardware back passes false, so the edit-page back stat is not recorded.
        OnBackClick(false);
    }

    /**
     * For a valid current index, this treats the photo on screen as picked and sends it through
     * onPhotoEvent.
     */
    protected void onBrowseConfirmImg() {
        if (mBrowseConfirmBtn != null) {
          mBrowseConfirmBtn.setVisibility(View.VISIBLE);
        }
        if (!isReasonable(mImgList, mCurrIndex)) return;
        onPhotoEvent(new PhotoEvent(Style.SINGLE, mImgList.get(mCurrIndex)));
    }

    /**
     * Records the stat and opens a confirmation dialog whose listeners receive this activity; any
     * exception from show is printed and ignored.
     */
    protected void onBrowseDeleteImg() {
        OnEvent.onEventWithoutArgs(getApplicationContext(), "browseImage_delete_click");

        mDeleteAlterDialog = NoticeDialog.showGallerAlterDialog(this,
                getResources().getString(R.string.gallery_dialog_delete_alter_main_text2),
                new DeleteConfirmListener(this),
                new DeleteCancelListener(this));

        try {
            mDeleteAlterDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share hook for subclasses; the base class does nothing when no Property runnable handled the
     * click.
     */
    protected void onBrowseShareImg() {
    }

    /**
     * Remembers the photo, so refreshBrowseLayout can tell whether a refresh changed it, then
     * opens the pager on it.
     */
    @Subscribe
    public void onBrowseEvent(BrowseEvent event) {
        PhotoInfo photoInfo = event.getPhotoInfo();
        mCurrentPhotoInfo = photoInfo;
        jumpToBrowsePhoto(photoInfo);
        onEvent("gallery_browsebtn_click");
    }

    /**
     * Dispatches by comparing the id with the binder ids. The share, confirm and extra buttons
     * pass the current photo to their runnable only when isReasonable holds, and null otherwise.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == mViewBinder.ivBackId) {
            if (bindPropertyRunnable("gallerybackicon" , null)) return;
            OnBackClick(true);
        } else if ( id == mViewBinder.browse_single_deletebtnId) {
            if (bindPropertyRunnable("browsedeletebtn" , null)) return;
            onBrowseDeleteImg();
        } else if (id == mViewBinder.browse_single_sharebtnId) {
            if (bindPropertyRunnable("browsesharebtn", isReasonable(mImgList, mCurrIndex)? mImgList.get(mCurrIndex) : null)) return;
            onBrowseShareImg();
        } else if ( id == mViewBinder.browse_single_confirmbtnId) {
            if (bindPropertyRunnable("browseconfirmbtn", isReasonable(mImgList, mCurrIndex)? mImgList.get(mCurrIndex) : null)) return;
            onBrowseConfirmImg();
        } else if ( id == mViewBinder.ivFolderId) {
            if (bindPropertyRunnable("galleryfoldericon" , null)) return;
            onFolderClick();
        } else if (id == mViewBinder.browse_btns_extraBtnId) {
            if (bindPropertyRunnable("browseextrabtn" , isReasonable(mImgList, mCurrIndex)? mImgList.get(mCurrIndex) : null)) return;
            onExtraBtnClick();

        }

    }

    /**
     * Hook for subclasses, run when the extra button is not taken over by a Property runnable.
     */
    protected void onExtraBtnClick() {

    }

    /**
     * Order matters here. The Property must exist before its binder is read, and initControls must
     * run before doWithPermission, because jumpToRecentPhotoFolder uses mTvTitle and mIvFolder.
     * When no binder was supplied, the default single-content layout is inflated and a binder is
     * built from its ids. GET_CONTENT and PICK force the camera on and media mode 1; other
     * launches use the Property's type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        mUniqueKey = getIntent().getLongExtra("uniquekey", 0);
        mProperty = Gallery.getProperty(mUniqueKey);
        // If tryRestoreState returns true it must have set mProperty, because mProperty.viewBinder
        // is read right after.
        if(mProperty == null && !tryRestoreState(savedInstanceState))
            mProperty = new Property();

        LayoutInflater flater = LayoutInflater.from(this);


        if(mProperty.viewBinder == null) {
            View v = flater.inflate(R.layout.gallery_single_content_layout,  null);
                    mProperty.viewBinder = Property.ViewBinder.build().addRoot(v).addTopLayout(R.id.rl_top_layout_gallery,R.id.top_back, R.id.top_title, R.id.top_other_bucket, R.id.box_ad).
                    addGalleryPhotoLayout(R.id.fm_gallerylayout).addSingleBrowseLayout(R.id.viewpage_li,R.id.fm_touchviewpager_parent,R.id.iv_extra,
                    R.id.browse_top_title,R.id.ibtn_delete, R.id.ibtn_share, R.id.ibtn_editor);
            View sharev = v.findViewById(R.id.fm_sharelayout);
            if(mProperty.enableShare) {
                sharev.setVisibility(View.VISIBLE);
            }
            else
                sharev.setVisibility(View.GONE);
        }
        mViewBinder = mProperty.viewBinder;
        mRootView = (RelativeLayout) flater.inflate(
                R.layout.activity_gallery_snd, null);
        setContentView(mRootView);
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action) && (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action))) {
            mIsGetContentAction = true;
            mProperty.enableCamera = true;
            GalleryDataServer.getInstance(this).setMediaMode(1);
        } else {
            GalleryDataServer.getInstance(this).setMediaMode(mProperty.type);
        }
        initControls(flater);
        // check permission
        if (PermissionUtil.requestExternalStoragePermission(this)) {
            doWithPermission();
        }

        // empty clicked cause gravity
        mViewFolderLint = findViewById(R.id.iv_folder_lint);
        View v = findViewById(R.id.layout_browse_bottom);
        if (v != null) v.setOnClickListener(new ActivityEmptyClickListener(this));




    }

    /**
     * While the pager is hidden, a "gallerydeletebtn" runnable may take over; with a null browse
     * layout this check is skipped. Otherwise every path in the event is passed to both the image
     * and the video delete helpers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onDeleteImageEvent(DeleteImageEvent event) {

        if(mViewBrowseLayout != null && mViewBrowseLayout.getVisibility() != View.VISIBLE)
            if (bindPropertyRunnable("gallerydeletebtn" , null)) return;

        if(event == null) return;
        String[] array = event.getDelStringArray();
        if(array != null && array.length > 0) {
            Utils.deleteImage(this, array);
            Utils.deleteVideo(this, array);
        }
    }

    /**
     * The Property stays registered in Gallery when state was saved, since a recreated activity
     * would look it up by the same key; otherwise it is cleared. Nulling viewBinder on this
     * Property makes a later onCreate that receives it build a binder from a fresh layout instead
     * of reusing this instance's views.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if(mGalleryLayout != null) mGalleryLayout.onDetach();
        if(mImgViewPagerAdapter != null) mImgViewPagerAdapter.onDestroy();
        if (mOnSaveInstanceStateAttach) {
            mOnSaveInstanceStateAttach = false;
        } else {
            Gallery.clearPropery(mUniqueKey);
        }
        mProperty.viewBinder = null;
    }

    @Subscribe
    public void onEnsureDataValideEvent(EnsureDataValideEvent ensureDataValideEvent) {
        mRlViewNullData.setVisibility(ensureDataValideEvent.mIsDataListEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds a "from" argument of "thirdpart" for GET_CONTENT or PICK launches and "homepage"
     * otherwise.
     */
    protected void onEvent(String event) {
        String from = mIsGetContentAction ? "thirdpart" : "homepage";
        OnEvent.onEventWithArgs(getApplicationContext(), event, "from", from);
    }

    /**
     * Toggles between the grid and the folder list. The lint's selected flag takes the old
     * mIsShowPhoto, so it is selected as the folder list opens. Going to the list triggers a
     * refresh but shows the cached mDataBuckets at once; the refresh later reaches updateFolders
     * through OnRefreshCompleted.
     */
    protected void onFolderClick() {
        OnEvent.onEventWithoutArgs(getApplicationContext(), "edit_selectpage_file_click");
        mGalleryLayout.onBackPressed();
        if (mViewFolderLint != null) {
          mViewFolderLint.setVisibility(View.VISIBLE);
          mViewFolderLint.setSelected(mIsShowPhoto);
        }
        if (mIsShowPhoto) {
            if (mGalleryDataServer != null) {
              mGalleryDataServer.refreshData();
            }
            if (mTvTitle != null) mTvTitle.setText(R.string.gallery_selbucket);
            mIsShowPhoto = false;
            if (mDataBuckets != null) {
                mGalleryLayout.updateFolders(mDataBuckets);
            }
        } else {
            if (mTvTitle != null) mTvTitle.setText(BucketName);

            mIsShowPhoto = true;
            if (mBucketInfo != null) {
                mGalleryLayout.updateData(mStyle, mBucketInfo, GalleryActivity.this);
            }
        }
    }


    /**
     * The intent is first limited to this app's own package, so an in-app camera handles it; if
     * that launch throws, doWithCameraPermission retries without the package limit. Both paths use
     * request code 258.
     */
    protected void onGalleryCameraBtnClick() {
        onEvent("gallery_camerabtn_click");
        Intent intent = Utils.getIntent(getApplicationContext(), Utils.TYPE.CAMERA);
        mUriThridPart = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        intent.setPackage(getPackageName());
        try {
            startActivityForResult(intent , 258);
        } catch (Exception e){
            doWithCameraPermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onModeEvent(ModeEvent modeEvent) {
        if (mGalleryLayout != null) mGalleryLayout.ensureDelStatus(modeEvent.isNormalMode(), modeEvent.isEmptyList());
    }

    /**
     * In ViewPager, 1 is dragging and 0 is idle. A drag that moves a page passes through settling
     * (2) first, so a direct 1 to 0 change means the drag went nowhere. For example, with 5
     * photos, a drag on the photo at index 4 leaves scrolledPosition at 4, which equals size - 1,
     * so the toast appears. Both edges use the same message.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (preState == 1 && state == 0) {
            if (scrolledPosition == 0) { // 在首张图片时继续向左滑动
                Toast.makeText(this,
                        getResources().getString(R.string.gallery_browse_img_last),
                        Toast.LENGTH_SHORT).show();
            } else if (scrolledPosition == mImgList.size() - 1) { // 在最后一张图片是继续向右滑动
                Toast.makeText(this,
                        getResources().getString(R.string.gallery_browse_img_last),
                        Toast.LENGTH_SHORT).show();
            }
        }
        preState = state;
    }

    /**
     * The counter uses mCurrIndex, which onPageSelected sets, rather than the scrolled position,
     * so it changes only once a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrolledPosition = position;
        if (mViewFolderLint != null && mViewFolderLint.getVisibility() != View.GONE) {
           mViewFolderLint.setVisibility(View.GONE);
        }
        if (mTvBrowsePosition != null) {
          mTvBrowsePosition.setText((mCurrIndex + 1) + "/" + mImgList.size());
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrIndex = position;
        checkEditorEnable(mCurrIndex);
    }


    /**
     * Stops taking refresh callbacks while paused. mIsShowPhoto is reset to true unless the layout
     * is showing the folder list, so the next refresh updates the right view.
     */
    @Override
    protected void onPause() {
        if (null != mGalleryDataServer) {
            mGalleryDataServer.removeClient(this);
        }

        mIsShowPhoto = mGalleryLayout == null || mGalleryLayout.getType() != GalleryLayoutEx.TYPE_PHOTO_FOLDER;
        super.onPause();
        if (mImgViewPagerAdapter != null) mImgViewPagerAdapter.onPause();

    }

    /**
     * The photo is picked here. A Property listener's Intent is launched, and if the listener
     * returns null the activity finishes at once. Without a listener, GET_CONTENT, PICK and
     * "from_web" launches return the event's Uri as result data and finish; any other launch does
     * nothing.
     */
    @Subscribe
    public void onPhotoEvent(PhotoEvent photoEvent) {
        PhotoInfo photoInfo = photoEvent.getPhotoInfo();
        mCurrentPhotoInfo = photoInfo;
        if (mProperty != null && mProperty.listener != null) {
            Intent intent = mProperty.listener.onResultAttached(photoInfo);
            if (intent == null)
                finish();
            else
                jumpToOtherActivityThroughGallery(intent);
            return;

        }
        else if (mIsGetContentAction || getIntent().getBooleanExtra("from_web", false)) { // 获取图片功能，返回url
            Intent intent = new Intent();
            intent.setData(photoEvent.getUri());
            setResult(RESULT_OK, intent);
            finish();
        }
        return;
    }

    /**
     * A BucketInfo posted on the bus is a folder pick: the grid switches to it and its name
     * becomes the title and BucketName.
     */
    @Subscribe
    public void onPhotoFolderClick(GalleryUtil.BucketInfo bucketInfo) {
        if (bucketInfo != null) {
            Log.d(TAG, "bucketInfo=" + bucketInfo.bucket_display_name + "," + bucketInfo.bucket_id);
            if (mTvTitle != null) mTvTitle.setText(bucketInfo.bucket_display_name);
            BucketName = bucketInfo.bucket_display_name;
            mBucketInfo = bucketInfo;
            mGalleryLayout.updateData(mStyle, mBucketInfo, GalleryActivity.this);
            mIsShowPhoto = true;
            if (mIvFolder != null) mIvFolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 10 is the storage request and 1 the camera request, judging by the permission each case
     * checks. A grant runs the matching action. A denial shows an ask dialog with a different
     * argument depending on whether the system says a rationale should be shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doWithPermission();
                } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        PermissionUtil.showAskDialog(this, 2, true);
                } else {
                    PermissionUtil.showAskDialog(this, 5, true);
                }
                break;
            case 1:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doWithCameraPermission();
                } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                    PermissionUtil.showAskDialog(this, 1, true);
                } else {
                    PermissionUtil.showAskDialog(this, 4, true);
                }
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Runs doWithPermission if access was granted while the activity was away and initialization
     * never ran. Each resume re-registers the refresh listener and starts a refresh, using
     * mRefreshASync once and then setting it back to true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtil.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !mInitializationWithPermissionGranted) {
            doWithPermission();
        }

        if (mGalleryDataServer != null) {
            mGalleryDataServer.addClientListener(this);
            Log.e(TAG, "RefreshData. async=" + mRefreshASync);

            mGalleryDataServer.refreshData(mRefreshASync);
            mRefreshASync=true;
        }

        OnEvent.onEventWithoutArgs(getApplicationContext(), "gallery_onresume");
        if (mImgViewPagerAdapter != null) mImgViewPagerAdapter.onResume();

    }

    /**
     * Lets onDestroy know the activity may be recreated, so the Property stays registered.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mOnSaveInstanceStateAttach = true;
    }

    /**
     * A "gallerycamerabtn" runnable may take over; otherwise the built-in camera flow starts.
     */
    @Subscribe
    public void onToCameraEvent(ToCameraEvent event) {
        if (bindPropertyRunnable("gallerycamerabtn" , null)) return;
        onGalleryCameraBtnClick();
    }

    /**
     * Hook for subclasses; returning true obliges the override to have set mProperty.
     */
    protected boolean tryRestoreState(Bundle savedInstanceState) {
        return false;
    }


    /**
     * Acts only while the pager is visible and pos is valid in the refreshed bucket. If the photo
     * at pos has a different _id from the one shown, for example after the shown photo was deleted
     * and another moved into its slot, the adapter is rebuilt on the new photo with the old
     * adapter's size.
     */
    protected void refreshBrowseLayout(int pos) {
        if (null != mImgViewPagerAdapter) {
            if (null != mViewBrowseLayout && mViewBrowseLayout.getVisibility() != View.GONE && mViewBrowseLayout.getVisibility() != View.INVISIBLE) {
                if (mBucketInfo.innerItem.size() <= pos || pos < 0) return;
                if (mCurrentPhotoInfo != null && mBucketInfo.innerItem.get(pos)._id != mCurrentPhotoInfo._id) {
                    mCurrentPhotoInfo = mBucketInfo.innerItem.get(pos);
                    initViewPageDateAdapter( mCurrentPhotoInfo, mImgViewPagerAdapter.getWidth(),
                            mImgViewPagerAdapter.getHeight());
                }
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // file:// uris are exposed through the FileProvider from Android N on
        if (Build.VERSION.SDK_INT >= 24) {
            Uri data = intent.getData();
            if (data != null && data.getScheme().equals("file")) {
                File file = new File(data.getPath());
                Uri uri;
                try {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                            file);
                } catch (Exception e) {
                    // If the file cannot be mapped to a content Uri, the activity is not started
                    // and the caller is told.
                    throw new IllegalArgumentException(e);
                }
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            Uri stream = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null && stream.getScheme().equals("file")) {
                File file = new File(stream.getPath());
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }


}
