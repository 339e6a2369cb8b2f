/*
 * An Android activity that lets the user pick several photos or videos from the device's media
 * buckets. It switches between a photo grid, a folder list and a full-screen pager for browsing,
 * and keeps a separate list of the chosen items. Its setup comes from a Property looked up by an
 * intent key, or from a built-in default. Once storage permission is granted, the activity
 * registers with the shared GalleryDataServer, whose refresh callbacks keep the grid or the folder
 * list current. Selection callbacks update the chosen list, the count and the confirm button, and
 * confirming hands the list to the Property's listener, whose intent is launched with a request
 * code.
 */
package com.melnetor.gallery.version2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.melnetor.gallery.event.IContact;
import com.melnetor.gallery.imgbrowse.ImgViewPagerAdapter;
import com.melnetor.gallery.imgbrowse.TouchViewPager;
import com.melnetor.gallery.messageevent.EnsureDataValideEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.messageevent.ToCameraEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.melnetor.gallery.util.ClickUtil;
import com.melnetor.gallery.util.PermissionUtil;
import com.melnetor.gallery.util.Utils;
import com.melnetor.gallery.util.ViewUtils;
import com.melnetor.gallery.widget.GalleryDelLayout;
import com.cydelor.common.eventcollector.EventStat;
import com.cydelor.common.utils.DisplayUtil;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.gallery.R;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryMultiActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, GalleryDataServer.OnRefreshCompleteListener, IContact {

    public static final String TAG = "GalleryMultiActivity";

    protected Style mStyle = Style.MULTI;
    protected View mTvBack = null;
    protected View mIvFolder = null;
    protected TextView mTvTitle = null;
    protected GalleryUtil mGalleryUtil = null;
    /**
     * Title shown while the photo grid is visible. It is set from the chosen bucket's display name
     * on a folder click or a refresh.
     */
    protected String BucketName = "";
    protected BitmapDrawable mBmpDrawable = null;
    protected FragmentManager mFragmentManager = null;
    /**
     * True while the grid shows a bucket's photos and false while it shows the folder list.
     * onFolderClick, OnBackClick and OnRefreshCompleted read and flip it.
     */
    protected boolean mIsShowPhoto = false;
    protected GalleryDataServer mGalleryDataServer = null;
    protected GalleryLayout mGalleryLayout = null;
    protected GalleryDelLayout mGalleryDelLayout = null;
    protected TouchViewPager mBrowseTouchViewPager = null;
    protected String mEnterEditMethod = "edit";
    /**
     * Set when the activity is launched with ACTION_GET_CONTENT or ACTION_PICK. onEvent turns it
     * into the "from" argument of statistics events.
     */
    protected boolean mIsGetContentAction = false;
    protected View mRlViewNullData = null;  //无数据时视图
    /**
     * Stops onResume from running doWithPermission a second time once it has already run.
     */
    protected boolean mInitializationWithPermissionGranted = false;
    protected Property mProperty = null;
    /**
     * Read from the "uniquekey" intent extra, defaulting to 0. It fetches the Property in onCreate
     * and releases it in onDestroy.
     */
    protected long mUniqueKey = 0L;
    protected RelativeLayout mRootView = null;
    protected ViewGroup mBrowseTouchViewPagerParent = null;
    protected TextView mTvBrowsePosition = null;
    protected TextView mTvSelectLint = null;//TextView 选择天教提示
    protected TextView mTvSelectCount = null;//TextView 选择数量显示
    protected View mGalleryConfirmBtn = null;
    protected View mViewBrowseLayout = null;
    protected View mBrowseExtraBtn = null;
    protected View mBrowseConfirmBtn = null;
    protected View mViewFolderLint = null;
    protected View mViewBottomLayout = null;
    protected Property.ViewBinder mViewBinder = null;

    /**
     * Items of the bucket currently shown in the browse pager. mCurrIndex is the pager position
     * inside that list.
     */
    protected List<PhotoInfo> mImgList = null;
    protected int mCurrIndex = 0;
    /**
     * Last scroll state seen by onPageScrollStateChanged, used to detect a drag (1) settling to
     * idle (0), following ViewPager's scroll state constants.
     */
    protected int preState = 0;
    protected int scrolledPosition = -1;
    /**
     * Starts as an empty BucketInfo rather than null, so the first refresh has an object to work
     * with.
     */
    protected GalleryUtil.BucketInfo mBucketInfo = new GalleryUtil.BucketInfo();
    protected List<GalleryUtil.BucketInfo> mDataBuckets = null;
    protected ImgViewPagerAdapter mImgViewPagerAdapter = null;
    /**
     * Upper bound on how many items may be chosen. The two fields below instead demand an exact
     * count, and only when the Property sets a non-zero limit.
     */
    protected int mPhotoMaxNumber = Integer.MAX_VALUE;
    protected boolean mBooleanLimitPhotoNumber = false;
    protected int mLimitPhotoNumber = 0;

    private View.OnClickListener mListener = new GalleryMultiClickListener(this);

    /**
     * -1 means no code has been picked yet. After the first pick the same code is reused for every
     * later launch through jumpToOtherActivityThroughGallery.
     */
    int mCurrentRequestCode = -1;
    /**
     * Counts launches made from onPhotosConfirmed. onStop compares it with the Property's
     * multiLimitChooseTime.
     */
    int mJumpToOtherActivityTime = 0;
    /**
     * The EXTRA_OUTPUT URI of the last camera intent, kept so onActivityResult can build the
     * captured photo from it.
     */
    protected Uri mUriThridPart = null;

    /**
     * Both ad hooks return false here, and initAds does nothing; they are public and can be
     * overridden by a subclass.
     */
    public boolean canLoadAd(){
        return false;
    }

    public boolean canShowAd(){
        return false;
    }

    /**
     * Hides the ad box found through the view binder's id, if the current layout has one.
     */
    public void clearAdView(){
        View view = findViewById(mViewBinder.ivAdBoxId);
        if (view != null){
            view.setVisibility(View.GONE);
        }
    }

    public void initAds(){

    }

    /**
     * Returns true for every photo here. onPhotoChecked adds a photo only when this returns true.
     */
    public boolean ensurePhotoInvalide(PhotoInfo info){
        return true;
    }

    /**
     * Handles back in three cases. If the browse pager is visible, it returns to the grid and
     * stops there. If the folder list is showing, it reopens the current bucket's grid. Otherwise
     * it finishes with RESULT_OK. isEditPageBack is true only for the on-screen back button, which
     * logs one extra event.
     */
    private void OnBackClick(boolean isEditPageBack){
        if (mViewBrowseLayout != null
                && mViewBrowseLayout.getVisibility() == View.VISIBLE){
            if (mTvBrowsePosition != null){
                mTvBrowsePosition.setVisibility(View.GONE);
            }
            mGalleryLayout.setVisibility(View.VISIBLE);
            mViewBrowseLayout.setVisibility(View.GONE);
            if (mImgViewPagerAdapter != null){
                mImgViewPagerAdapter.onPause();
            }
            if (mTvTitle != null){
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(BucketName);
            }
            if (mBrowseExtraBtn != null){
                mBrowseExtraBtn.setVisibility(View.GONE);
            }
            if (mIvFolder != null){
                mIvFolder.setVisibility(View.VISIBLE);
            }
            if (mViewFolderLint != null){
                mViewFolderLint.setSelected(false);
            }
            // Leaving browse mode returns early, so neither back statistic is logged for it.
            return;
        }
        onEvent("gallery_backpressed");
        // The folder-list case: the grid is refilled with the bucket that was open before the
        // folders were shown.
        if (mGalleryLayout != null && mGalleryLayout.getType() == GalleryLayout.TYPE_PHOTO_FOLDER){
            mGalleryLayout.updateData(mBucketInfo, this);
            if(mTvTitle != null){
                mTvTitle.setText(BucketName);
            }
            mIsShowPhoto = true;
            // The bottom selection bar comes back only when something is already chosen.
            if(mGalleryDelLayout != null && mGalleryDelLayout.getEditList() != null && mGalleryDelLayout.getEditList().size() > 0) {
                animationSlide(View.VISIBLE, mViewBottomLayout);
            }
        }else{
            if (isEditPageBack){
                OnEvent.onEventWithoutArgs(getApplicationContext(),
                        "edit_selectpage_back_click");
            }
            setResult(RESULT_OK);
            finish();
        }
        // After the folder case mIsShowPhoto is true, so the folder marker is deselected. In the
        // finish case the flag is left as it was.
        if (mViewFolderLint != null){
            mViewFolderLint.setSelected(!mIsShowPhoto);
        }
        /** 点击Back按钮事件 */
        EventStat.onEvent(this, "gallery_click_back");
    }

    /**
     * Slides a view in or out. It does nothing when the view is null or already has the target
     * visibility, so repeated calls are harmless. Hiding sets no visibility here; the target value
     * is passed to SlideOutAnimationListener together with the view.
     */
    private void animationSlide(int visible, View view){
        if (view == null || visible == view.getVisibility()){
            return;
        }
        view.clearAnimation();
        if (visible == View.VISIBLE){
            view.setVisibility(visible);
            Animation animView = AnimationUtils.loadAnimation(this, R.anim.gallery_push_in);
            view.startAnimation(animView);
            if (view == mViewBottomLayout){
                // Pads the grid by the bar's height so its last row is not covered. If the bar has
                // not been laid out yet, getHeight is 0 and no padding is added.
                mGalleryLayout.setPadding(0, 0, 0, view.getHeight());
            }
        }else{
            Animation animView = AnimationUtils.loadAnimation(this, R.anim.gallery_push_out);
            animView.setAnimationListener(new SlideOutAnimationListener(this, view, visible));
            view.startAnimation(animView);
        }

    }

    /**
     * Applies the resource id registered for actionId in the Property's mapActions. An ImageView
     * gets it as its image, a TextView as its text, and any other view as its background. It
     * returns true only when a non-zero id was applied to a non-null view.
     */
    private boolean bindPropertyResId(View view, String actionId){
        if (mProperty != null){
            if (mProperty.mapActions.get(actionId) != null){
                int resId = mProperty.mapActions.get(actionId).resId;
                if (resId != 0 && view != null){
                    if (view instanceof ImageView){
                        ((ImageView) view).setImageResource(resId);
                    }else if (view instanceof TextView){
                        ((TextView) view).setText(resId);
                    }else{
                        view.setBackgroundResource(resId);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the action's OnResultListener for an intent built from info and launches it. It returns
     * false when there is no action, no listener, a null intent or a failed launch, so the caller
     * can fall back to its default behaviour.
     */
    private boolean bindPropertyRunnable(String actionId, PhotoInfo info){
        if (mProperty != null
                && mProperty.mapActions.get(actionId) != null){
            OnResultListener<PhotoInfo> runnable = mProperty.mapActions.get(actionId).runnable;
            if (runnable != null){
                Intent intent = runnable.onResultAttached(info);
                return jumpToOtherActivityThroughGallery(intent);
            }
        }
        return false;
    }

    /**
     * Syncs the bottom bar, the count label and the confirm button with the chosen list. push is
     * true after an add and false after a removal. The bar slides in only when an add brings the
     * list to exactly one item, and slides out when the list becomes empty.
     */
    private void ensureBottomLayoutAnimation(boolean push, List<PhotoInfo> editList){
        if (mViewBottomLayout != null){
            if(editList.isEmpty()){
                animationSlide(View.INVISIBLE, mViewBottomLayout);
            }else if(editList.size() == 1 && push) {
                if(mGalleryDelLayout != null && mGalleryDelLayout.getEditList() != null && mGalleryDelLayout.getEditList().size() > 0) {
                    animationSlide(View.VISIBLE, mViewBottomLayout);
                }
            }
        }
        int size = editList.size();

        if (mTvSelectCount != null){
            mTvSelectCount.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            mTvSelectCount.setText("" + size);
        }
        if (mGalleryConfirmBtn != null){
            // With an exact limit of 3, the button is enabled only at 3 chosen items. Without a
            // limit, any non-empty list enables it.
            if (mBooleanLimitPhotoNumber){
                mGalleryConfirmBtn.setEnabled(size == mLimitPhotoNumber);
            }else{
                mGalleryConfirmBtn.setEnabled(size > 0);
            }
        }
    }

    /**
     * Runs once storage access is granted. It takes the shared data server, drops any clients it
     * already holds, and reads the "enter_edit" extra, keeping "edit" when the extra is absent.
     * Only when the intent carries no data URI does it switch to the photo grid and register this
     * activity for refresh callbacks.
     */
    protected void doWithPermission() {
        mGalleryDataServer = GalleryDataServer.getInstance(this);
        mGalleryDataServer.removeAllClients();

        initAds();

        Intent intent = getIntent();
        Uri uri = intent.getData();
        String enterEditMethod = "edit";
        try {
            enterEditMethod = getIntent().getStringExtra("enter_edit");
            mEnterEditMethod = enterEditMethod == null ? mEnterEditMethod : enterEditMethod;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFragmentManager = getSupportFragmentManager();
        if(uri == null){
            jumpToRecentPhotoFolder();
            if(mGalleryDataServer != null){
                mGalleryDataServer.addClientListener(this);
            }
        }
        mInitializationWithPermissionGranted = true;
    }

    /**
     * Puts the screen in photo-grid mode with the current bucket name as title, and wires the
     * folder button.
     */
    protected void jumpToRecentPhotoFolder() {
        mIsShowPhoto = true;
        if(mTvTitle != null){
            mTvTitle.setText(BucketName);
        }
        if (mIvFolder != null){
            mIvFolder.setVisibility(View.VISIBLE);
            mIvFolder.setOnClickListener(mListener);
        }
    }

    /**
     * Builds the view tree. The binder's root layout must be added to mRootView first, because
     * every findViewById call below looks up ids inside it. It then creates the browse pager, the
     * chosen-items layout and the grid in code and attaches them to their binder-given parents.
     */
    private void initControls(LayoutInflater inflater){
        /** add Multi choice layout */
        mRootView.addView(mViewBinder.rootLayout, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        if (android.os.Build.VERSION.SDK_INT < 21) {
            View v = new View(this);
            v.setBackgroundColor(0xff000000);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(this, 0.5f));
            params.addRule(RelativeLayout.BELOW, mViewBinder.topLayoutId);
            mRootView.addView(v, params);
        }

        // The "no data" view fills the area below the top bar and stays hidden until an
        // EnsureDataValideEvent reports an empty list.
        mRlViewNullData = inflater.inflate(R.layout.gallery_layout_null_data, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, mViewBinder.topLayoutId);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootView.addView(mRlViewNullData, params);
        mRlViewNullData.setVisibility(View.GONE);

        mTvSelectLint = (TextView) findViewById(mViewBinder.tvMultiSelectHintId);
        // With an exact limit, the hint shows that number through a format string.
        if (mBooleanLimitPhotoNumber){
            String lint = String.format(getResources().getString(R.string.gallery_select_number_lint_format), String.valueOf(mLimitPhotoNumber));
            if (mTvSelectLint != null){
                mTvSelectLint.setText(lint);
            }
        }
        mTvSelectCount = (TextView) findViewById(mViewBinder.tvMultiNumber);
        if (mTvSelectCount != null){
            mTvSelectCount.setVisibility(View.GONE);
        }

        mGalleryConfirmBtn = findViewById(mViewBinder.multiConfirmId);
        if (mGalleryConfirmBtn != null){
            // Disabled until ensureBottomLayoutAnimation finds the chosen count acceptable.
            mGalleryConfirmBtn.setEnabled(false);
            mGalleryConfirmBtn.setOnClickListener(mListener);
        }

        mViewBrowseLayout = findViewById(mViewBinder.browseLayoutId);
        mTvBrowsePosition = (TextView) findViewById(mViewBinder.browse_position_tvId);
        mBrowseTouchViewPagerParent = (ViewGroup) findViewById(mViewBinder.borwse_content_contianerId);
        mBrowseExtraBtn = findViewById(mViewBinder.browse_btns_extraBtnId);
        mBrowseConfirmBtn = findViewById(mViewBinder.browse_multi_confirmbtnId);
        if (mBrowseConfirmBtn != null){
            bindPropertyResId(mBrowseConfirmBtn, "browseconfirmbtn");
            mBrowseConfirmBtn.setOnClickListener(mListener);
        }

        mBrowseTouchViewPager = new TouchViewPager(getApplicationContext());
        // This activity receives the pager's page events, which drive the position label and the
        // check state of the browse confirm button.
        mBrowseTouchViewPager.setOnPageChangeListener(this);
        mBrowseTouchViewPagerParent.addView(mBrowseTouchViewPager, new ViewGroup.LayoutParams(-1, -1));
        // Hidden at start. OnBackClick uses this view's visibility to tell whether browse mode is
        // active.
        mViewBrowseLayout.setVisibility(View.GONE);

        mGalleryDelLayout = new GalleryDelLayout(this);
        ViewGroup gallerydelParent = (ViewGroup) findViewById(mViewBinder.gallerydelParentLayoutId);
        if (gallerydelParent != null)
            gallerydelParent.addView(mGalleryDelLayout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        mGalleryLayout = new GalleryLayout(this);
        mGalleryLayout.setProperty(mProperty);
        ViewGroup galleryParent = (ViewGroup) findViewById(mViewBinder.galleryParentLayoutId);
        if (galleryParent != null)
            galleryParent.addView(mGalleryLayout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        mBmpDrawable = (BitmapDrawable) getResources().getDrawable(
                R.mipmap.gallery_image_loding_cover);

        mGalleryUtil = GalleryUtil.getInstance(getApplicationContext());

        mTvBack = findViewById(mViewBinder.ivBackId);
        bindPropertyResId(mTvBack, "gallerybackicon");
        if (mTvBack != null)
            mTvBack.setOnClickListener(mListener);
        mIvFolder = findViewById(mViewBinder.ivFolderId);
        bindPropertyResId(mIvFolder, "galleryfoldericon");
        mTvTitle = (TextView) findViewById(mViewBinder.tvTitleId);
        // 如果是Android 5.0以上的机器则不需要在logo下方显示线
        if (Build.VERSION.SDK_INT < 21) {
            View line = this.findViewById(R.id.view_topline);
            if (line != null) line.setVisibility(View.VISIBLE);
        }

        // These two views are looked up by fixed ids, not through the view binder, so a custom
        // layout without them leaves them null.
        mViewFolderLint = findViewById(R.id.iv_folder_lint);
        mViewBottomLayout = findViewById(R.id.rl_selectlayout);
    }

    /**
     * Fills the browse pager with the current bucket's items and opens it at curPhotoInfo. If the
     * bucket or its item list is missing, it returns before touching the pager. For the 5th of 20
     * items, mCurrIndex is 4 and the label reads "5/20".
     */
    final void initViewPageDateAdapter(PhotoInfo curPhotoInfo, int width, int height){
        if (mBucketInfo == null){
            mBucketInfo = mGalleryDataServer.getBucket(curPhotoInfo._bucket_id);
        }
        if (mBucketInfo == null || mBucketInfo.innerItem == null){
            return;
        }
        if (mBucketInfo != null){
            mImgList = mBucketInfo.innerItem;
            mCurrIndex = getPhotoIndexInBucket(curPhotoInfo);
            if (mTvBrowsePosition != null){
                mTvBrowsePosition.setVisibility(View.VISIBLE);
                mTvBrowsePosition.setText((mCurrIndex + 1) + "/" + mBucketInfo.innerItem.size());
            }
            // The previous adapter is detached from page events before a new one is set, so it
            // stops reacting to page changes.
            if (mImgViewPagerAdapter != null){
                mBrowseTouchViewPager.removeOnPageChangeListener(mImgViewPagerAdapter);
            }
            mImgViewPagerAdapter = new ImgViewPagerAdapter(getApplicationContext(), mImgList);
            mImgViewPagerAdapter.setSize(width, height);
            mImgViewPagerAdapter.initPosition(mCurrIndex);

            mBrowseTouchViewPager.setAdapter(mImgViewPagerAdapter);
            mBrowseTouchViewPager.addOnPageChangeListener(mImgViewPagerAdapter);
            // setCurrentItem comes after setAdapter, since the pager has no pages to move to
            // before that.
            mBrowseTouchViewPager.setCurrentItem(mCurrIndex);
            mBrowseTouchViewPager.setDispatchListener(new BrowseDispatchListener(this));
        }
        checkEditorEnable(mCurrIndex);

    }

    /**
     * Position of photoInfo in the current bucket, or in its own bucket when mBucketInfo is null.
     * It returns -1 when the server or the photo is null, the bucket has no items, or the photo is
     * not in the list.
     */
    public int getPhotoIndexInBucket(PhotoInfo photoInfo){
        if (mGalleryDataServer == null
                || photoInfo == null){
            return -1;
        }
        GalleryUtil.BucketInfo bucketInfo = mBucketInfo != null ? mBucketInfo : mGalleryDataServer.getBucket(photoInfo._bucket_id);
        if (bucketInfo != null && bucketInfo.innerItem != null){
            return bucketInfo.innerItem.indexOf(photoInfo);
        }
        return -1;
    }

    /**
     * Switches to browse mode. The folder button is hidden, and the extra button appears only when
     * the Property enables it. The pager's size is then requested through ViewUtils.getViewSize
     * with a callback that receives the photo.
     */
    protected void jumpToBrowsePhoto(PhotoInfo photoInfo){
        if (mIvFolder != null){
            mIvFolder.setVisibility(View.GONE);
        }
        if (mViewBrowseLayout != null){
            mViewBrowseLayout.setVisibility(View.VISIBLE);
        }
        if (mBrowseExtraBtn != null){
            if (mProperty != null && mProperty.enableExtern) {
                bindPropertyResId(mBrowseExtraBtn, "browseextrabtn");
                mBrowseExtraBtn.setVisibility(View.VISIBLE);
                mBrowseExtraBtn.bringToFront();
                mBrowseExtraBtn.setOnClickListener(mListener);
            }
        }
        if (mBrowseConfirmBtn != null){
            mBrowseConfirmBtn.setVisibility(View.VISIBLE);
            mBrowseConfirmBtn.bringToFront();
        }
        ViewUtils.getViewSize(mBrowseTouchViewPager, new BrowseViewSizeCallback(this, photoInfo));
    }

    /**
     * Launches intent for a result and reports whether it started. A null intent or an
     * IllegalArgumentException gives false.
     */
    protected boolean jumpToOtherActivityThroughGallery(Intent intent){
        if(intent == null){
            return false;
        }
        // 随机生成请求码，直到不等于相机的258为止
        while (true) {
            // A code is drawn only while none is set or the drawn one equals 258, the camera
            // request code, so a random value in 0 to 32767 never clashes with camera results.
            if (mCurrentRequestCode >= 0 && mCurrentRequestCode != 258) {
                break;
            } else {
                mCurrentRequestCode = new Random().nextInt((int)Math.pow(2, 15));
            }
        }
        try {
            startActivityForResult(intent, mCurrentRequestCode);
        } catch (IllegalArgumentException e) {
            return false;
        }

        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri data = intent.getData();
            if (data != null && data.getScheme().equals("file")) {
                String path = data.getPath();
                File file = new File(path);
                Uri contentUri;
                try {
                    contentUri = FileProvider.getUriForFile(
                            getApplicationContext(), getPackageName() + ".provider", file);
                } catch (Exception e) {
                    // Wrapped so that jumpToOtherActivityThroughGallery, which catches
                    // IllegalArgumentException, reports the failure as a false return.
                    throw new IllegalArgumentException(e);
                }
                intent.setData(contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null && stream.getScheme().equals("file")) {
                String path = stream.getPath();
                File file = new File(path);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        getApplicationContext(), getPackageName() + ".provider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }


    /**
     * Default action of the browse extra button when no Property action consumes the click; it
     * does nothing here.
     */
    protected void onExtraBtnClick(){
        return;
    }

    protected void onEvent(String eventId){
        // Tags each statistics event with whether the activity was opened by another app or from
        // the home page.
        String from = mIsGetContentAction ? "thirdpart" : "homepage";
        OnEvent.onEventWithArgs(getApplicationContext(), eventId, "from", from);
    }

    /**
     * Toggles between the folder list and the current bucket's grid. The folder marker takes the
     * old value of mIsShowPhoto, so it is selected while the folder list shows. Going to folders
     * asks for a data refresh and shows the last known buckets at once; OnRefreshCompleted then
     * updates the folder list because mIsShowPhoto is false by then.
     */
    protected void onFolderClick(){
        OnEvent.onEventWithoutArgs(getApplicationContext(), "edit_selectpage_file_click");
        if (mViewFolderLint != null){
            mViewFolderLint.setSelected(mIsShowPhoto);
        }
        if(mIsShowPhoto){
            if(mGalleryDataServer != null){
                mGalleryDataServer.refreshData();
            }
            if(mTvTitle != null){
                mTvTitle.setText(R.string.gallery_selbucket);
            }
            mIsShowPhoto = false;
            if(mDataBuckets != null){
                mGalleryLayout.updateFolders(mDataBuckets);
            }
            animationSlide(View.INVISIBLE, mViewBottomLayout);
        }else{
            if(mTvTitle != null){
                mTvTitle.setText(BucketName);
            }
            mIsShowPhoto = true;
            if(mBucketInfo != null){
                mGalleryLayout.updateData(mBucketInfo, this);
            }
            if(mGalleryDelLayout != null && mGalleryDelLayout.getEditList() != null && mGalleryDelLayout.getEditList().size() > 0) {
                animationSlide(View.VISIBLE, mViewBottomLayout);
            }
        }
    }

    /**
     * Toggles the browsed photo's selection. Removing it updates the check mark in place. Adding
     * it, when accepted, refreshes the grid and leaves browse mode through onBackPressed.
     */
    protected void onBrowseConfirmClick(){
        if (mBrowseConfirmBtn != null
                && mGalleryDelLayout != null){
            if (mImgList != null
                    && mCurrIndex >= 0
                    && mImgList.size() > mCurrIndex){
                PhotoInfo info = mImgList.get(mCurrIndex);
                if (mGalleryDelLayout.containsInEditList(info)){
                    onDeleteClicked(mGalleryDelLayout.getEditList(), info);
                    checkEditorEnable(mCurrIndex);
                }else{
                    // If the chosen list has not been created yet, it is first seeded with the
                    // grid's chosen photos.
                    if (mGalleryDelLayout.getEditList() == null){
                        mGalleryDelLayout.updateData(mGalleryLayout.getEditPhotos());
                    }
                    boolean result = onPhotoChecked(mGalleryDelLayout.getEditList(), info);
                    if (result){
                        mGalleryLayout.notifyDataSetChanged();
                        onBackPressed();
                    }
                }
            }
        }
    }

    protected void onGalleryCameraBtnClick(){
        onEvent("gallery_camerabtn_click");
        doWithCameraPermission();
    }

    protected void onGalleryConfirmClick(){
        // Runs only when ClickUtil.isClickable() allows it.
        if (ClickUtil.isClickable()){
            mGalleryLayout.onGalleryConfirmClick();
        }
    }

    /**
     * Routes clicks by the view binder's ids. For the back and folder buttons, a Property action
     * that launches an intent replaces the default behaviour.
     */
    public void onClick(View v) {
        if (v.getId() == mViewBinder.ivBackId){
            if (bindPropertyRunnable("gallerybackicon", null)){
                return;
            }
            OnBackClick(true);
        }else if (v.getId() == mViewBinder.ivFolderId){
            if (bindPropertyRunnable("galleryfoldericon", null)){
                return;
            }
            onFolderClick();
        }else if (v.getId() == mViewBinder.browse_multi_confirmbtnId){
            onBrowseConfirmClick();
        }else if (v.getId() == mViewBinder.multiConfirmId){
            onGalleryConfirmClick();
        }else if (v.getId() == mViewBinder.browse_btns_extraBtnId){
            // The extra action receives the browsed photo only when the index is in range and the
            // photo has a non-empty path; otherwise it gets null.
            PhotoInfo browsePhoto = null;
            if (mImgList != null && mImgList.size() > 0){
                if (mCurrIndex >= 0
                        && mCurrIndex < mImgList.size()
                        && !TextUtils.isEmpty(mImgList.get(mCurrIndex)._data)){
                    browsePhoto = mImgList.get(mCurrIndex);
                }
            }
            if (bindPropertyRunnable("browseextrabtn", browsePhoto)){
                return;
            }
            onExtraBtnClick();
        }
    }

    @Override
    public void onBrowseClicked(PhotoInfo info) {
        jumpToBrowsePhoto(info);
        onEvent("gallery_browsebtn_click");
    }

    /**
     * Marks the browse confirm button selected when the item at currIndex is already chosen. An
     * out-of-range index leaves the button as it is.
     */
    public void checkEditorEnable(int currIndex){
        if (mBrowseConfirmBtn != null
                && mGalleryDelLayout != null){
            if (mImgList != null
                    && currIndex >= 0
                    && mImgList.size() > currIndex){
                mBrowseConfirmBtn.setSelected(mGalleryDelLayout.containsInEditList(mImgList.get(currIndex)));
            }
        }
    }

    /**
     * Starts the camera with request code 258. The intent's EXTRA_OUTPUT URI is saved before
     * launch because onActivityResult prefers it over any URI in the returned data. Launch
     * exceptions are printed and not rethrown.
     */
    protected void doWithCameraPermission(){
        Intent camera = Utils.getIntent(getApplicationContext(), Utils.TYPE.CAMERA);

        mUriThridPart = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            startActivityForResult(camera, 258);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确定已经有权限
     */
    public void callCameraThroughtThirdPartIntent(){
        // The camera opens at once only when requestCameraPermission returns true. The camera
        // grant is also handled in the case 1 branch of onRequestPermissionsResult.
        if(PermissionUtil.requestCameraPermission(this)){
            doWithCameraPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Passes false, so the system back key never logs the edit-page back event.
        OnBackClick(false);
    }

    /**
     * Called by the data server after each refresh. The open bucket is swapped for its refreshed
     * copy by bucket id. If the open bucket was empty, the server's custom bucket is used instead.
     * A null result becomes an empty BucketInfo, so later code never sees null.
     */
    @Override
    public void OnRefreshCompleted(GalleryDataServer mgr) {
        mDataBuckets = mgr.getDataBuckets();
        // 每次刷新完成后更新数据
        if(mBucketInfo != null && mBucketInfo.innerItem != null){
            if(mBucketInfo.innerItem.size() == 0){
                mBucketInfo = mgr.getCustomBucket();
            }else{
                mBucketInfo = mgr.getBucket(mBucketInfo.bucket_id);
            }
        }
        if(mBucketInfo == null){
            mBucketInfo = new GalleryUtil.BucketInfo();
        }
        if (mIsShowPhoto) {
            Log.e("Layout", "isShow Photo update photo");
            if(mGalleryLayout != null){
                mGalleryLayout.updateData(mBucketInfo, this);
            }
            BucketName = mBucketInfo.bucket_display_name;
            // While the browse pager is visible, the title is left alone.
            if (mViewBrowseLayout != null && mViewBrowseLayout.getVisibility() != View.VISIBLE){
                if (mTvTitle != null){
                    mTvTitle.setText(BucketName);
                }
            }
        } else {
            mGalleryLayout.updateFolders(mDataBuckets);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before anything else so that events posted during setup are received;
        // onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        mUniqueKey = getIntent().getLongExtra("uniquekey", 0);
        mProperty = Gallery.getProperty(mUniqueKey);
        // Without a registered Property, a default is used: camera off, multi choice, no upper
        // bound and no exact limit.
        if (mProperty == null){
            mProperty = new Property();
            mProperty.type = 17;
            mProperty.enableCamera = false;
            mProperty.multiChoice = true;
            mProperty.multiMaxChooseNumber = Integer.MAX_VALUE;
            mProperty.multiLimitChooseNumber = 0;
        }
        mPhotoMaxNumber = mProperty.multiMaxChooseNumber;
        // A multiLimitChooseNumber of 0 means no exact count is required.
        if (mProperty.multiLimitChooseNumber != 0){
            mBooleanLimitPhotoNumber = true;
            mLimitPhotoNumber = mProperty.multiLimitChooseNumber;
        }
        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());

        // Without a caller-supplied binder, the default layout and its ids are bound.
        if (mProperty.viewBinder == null){
            View view = inflater.inflate(R.layout.gallery_multi_content_layout, null);
                mProperty.viewBinder = Property.ViewBinder.build()
                        .addRoot(view)
                        .addTopLayout(R.id.rl_top_layout_gallery, R.id.top_back, R.id.top_title, R.id.top_other_bucket, R.id.box_ad)
                        .addGalleryExtraMultiLayout(R.id.layout_multiphotolayout, R.id.two_btn_left, R.id.tv_select_num, R.id.two_btn_right)
                        .addGalleryPhotoLayout(R.id.fm_gallerylayout)
                        .addMultiBrowseLayout(R.id.viewpage_li, R.id.fm_touchviewpager_parent, R.id.top_title, R.id.iv_extra, R.id.iv_check);
        }
        mViewBinder = mProperty.viewBinder;
        mRootView = (RelativeLayout) inflater.inflate(R.layout.activity_gallery_snd, null);
        setContentView(mRootView);
        initControls(inflater);
        Intent intent = getIntent();
        String action = intent.getAction();
        // Launches with ACTION_GET_CONTENT or ACTION_PICK force media mode 1; all other launches
        // use the Property's type.
        if (!TextUtils.isEmpty(action)
                && (action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK))){
            mIsGetContentAction = true;
            GalleryDataServer.getInstance(this).setMediaMode(1);
        }else{
            GalleryDataServer.getInstance(this).setMediaMode(mProperty.type);
        }
        // 检查是否拥有sdcard读写权限
        if(PermissionUtil.requestExternalStoragePermission(this)){
            doWithPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers permission granted outside the request dialog, for example in system settings,
        // while the activity was in the background.
        if (PermissionUtil.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !mInitializationWithPermissionGranted){
            doWithPermission();
        }
        if (mGalleryDataServer != null){
            // Re-registers on every resume because onPause removes this client. The refresh then
            // arrives through OnRefreshCompleted.
            mGalleryDataServer.addClientListener(this);
            mGalleryDataServer.refreshData();
        }

        OnEvent.onEventWithoutArgs(getApplicationContext(), "gallery_onresume");
        if (mImgViewPagerAdapter != null){
            mImgViewPagerAdapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mGalleryDataServer != null){
            // No refresh callbacks are delivered while paused.
            mGalleryDataServer.removeClient(this);
        }
        // Records whether the grid shows photos, so the refresh after resume updates the grid or
        // the folder list accordingly.
        mIsShowPhoto = mGalleryLayout == null || mGalleryLayout.getType() != GalleryLayout.TYPE_PHOTO_FOLDER;
        super.onPause();
        if (mImgViewPagerAdapter != null){
            mImgViewPagerAdapter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 跳转次数达到上限后，恢复为默认的选择数量提示，并取消数量限制
        if (mJumpToOtherActivityTime >= mProperty.multiLimitChooseTime) {
            String hint;
            if (mPhotoMaxNumber == 1) {
                hint = String.format(getResources().getString(R.string.gallery_select_number_lint_format), String.valueOf(mPhotoMaxNumber));
            } else {
                // Every "9" in the hint string is replaced by the upper bound; with a bound of 5,
                // a "9" becomes "5".
                hint = getResources().getString(R.string.gallery_select_1_9).replace("9", String.valueOf(mPhotoMaxNumber));
            }
            if (mTvSelectLint != null) {
                mTvSelectLint.setText(hint);
            }
            mBooleanLimitPhotoNumber = false;
            mLimitPhotoNumber = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Released in this order: listeners and views first, then the Property by key, the
        // server's clients, and finally the Property and binder objects themselves.
        mListener = null;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mGalleryLayout != null){
            mGalleryLayout.onDetach();
            mGalleryLayout = null;
        }
        if (mImgViewPagerAdapter != null){
            mImgViewPagerAdapter.onDestroy();
        }

        if (mBrowseTouchViewPager != null){
            mBrowseTouchViewPager.setDispatchListener(null);
        }

        if (mGalleryDelLayout != null){
            mGalleryDelLayout.onDestroy();
            mGalleryDelLayout = null;
        }
        Gallery.clearPropery(mUniqueKey);
        if (mGalleryDataServer != null){
            mGalleryDataServer.removeAllClients();
        }
        mProperty.clear();
        mProperty = null;

        if (mViewBinder != null){
            mViewBinder.clear();
            mViewBinder = null;
        }
    }

    @Subscribe
    public void onEnsureDataValideEvent(EnsureDataValideEvent curEvent){
        // Shows the "no data" view when the event reports an empty list.
        mRlViewNullData.setVisibility(curEvent.mIsDataListEmpty ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onToCameraEvent(ToCameraEvent curEvent){
        onGalleryCameraBtnClick();
    }

    /**
     * Receives a BucketInfo posted on the event bus when a folder is chosen. It opens that
     * bucket's grid, makes it the current bucket, and brings back the bottom bar if something is
     * chosen.
     */
    @Subscribe
    public void onPhotoFolderClick(GalleryUtil.BucketInfo bucketInfo){
        if (bucketInfo != null){
            Log.d(TAG, "bucketInfo=" + bucketInfo.bucket_display_name + "," + bucketInfo.bucket_id);
            if (mTvTitle != null){
                mTvTitle.setText(bucketInfo.bucket_display_name);
            }
            BucketName = bucketInfo.bucket_display_name;
            mBucketInfo = bucketInfo;
            mGalleryLayout.updateData(mBucketInfo,  this);
            mIsShowPhoto = true;
            if(mIvFolder != null){
                mIvFolder.setVisibility(View.VISIBLE);
            }
            if(mGalleryDelLayout != null && mGalleryDelLayout.getEditList() != null && mGalleryDelLayout.getEditList().size() > 0) {
                animationSlide(View.VISIBLE, mViewBottomLayout);
            }
        }
    }

    /**
     * Adds checkPhoto to editList and returns true only when it is accepted. The checks run in
     * order: a null list, a disabled file (with a toast naming image or video), the
     * ensurePhotoInvalide hook, the exact limit, then the upper bound. With a limit of 3 and 3
     * already chosen, the toast text has its "9" replaced by 3 and nothing is added.
     */
    @Override
    public boolean onPhotoChecked(List<PhotoInfo> editList, PhotoInfo checkPhoto) {
        if (editList == null){
            return false;
        }
        if (!checkPhoto.isEnable){
            int strId = checkPhoto.getType() == Type.IMAGE ? R.string.gallery_invalid_file : R.string.gallery_invalid_video_file;
            ToastUtil.show(this, strId);
            return false;
        }

        boolean valide = ensurePhotoInvalide(checkPhoto);

        if (valide){
            if (mBooleanLimitPhotoNumber
                    && editList.size() >= mLimitPhotoNumber){
                String hint = getResources().getString(R.string.gallery_limit_nine_pictures).replace("9", String.valueOf(mLimitPhotoNumber));
                ToastUtil.show(this, hint);
                return false;
            }
            if ( editList.size() >= mPhotoMaxNumber ){
                String hint = getResources().getString(R.string.gallery_limit_nine_pictures).replace("9", String.valueOf(mPhotoMaxNumber));
                ToastUtil.show(this, hint);
                return false;
            }
            editList.add(checkPhoto);
            if (mGalleryDelLayout != null){
                mGalleryDelLayout.updateData(editList);
            }
            ensureBottomLayoutAnimation(true, editList);
        }
        return valide;
    }

    @Override
    public void onDeleteClicked(List<PhotoInfo> editList, PhotoInfo deletePhoto) {
        // The index is taken before removal so the chosen-items layout can be told which row went
        // away. It is -1 when the photo was not in the list.
        int pos = editList.indexOf(deletePhoto);
        editList.remove(deletePhoto);
        if (mGalleryLayout != null){
            mGalleryLayout.notifyDataSetChanged();
        }
        if (mGalleryDelLayout != null){
            mGalleryDelLayout.notifyRemoved(pos);
        }

        ensureBottomLayoutAnimation(false, editList);
    }

    /**
     * Passes the chosen list to the Property's listener. A null intent closes the activity;
     * otherwise the launch is counted for onStop's limit check and started through the gallery.
     */
    @Override
    public void onPhotosConfirmed(List<PhotoInfo> photoInfoList) {
        Intent intent = null;
        if (mProperty != null && mProperty.listener != null) {
            intent = mProperty.listener.onResultAttached(photoInfoList);
        }
        if (intent == null) {
            finish();
        } else {
            mJumpToOtherActivityTime++;
            jumpToOtherActivityThroughGallery(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onModeEvent(ModeEvent curEvent){
        if (mGalleryLayout != null){
            mGalleryLayout.ensureDelStatus(curEvent.isNormalMode(), curEvent.isEmptyList());
        }
    }

    @Subscribe
    public void onPhotoEvent(PhotoEvent event){
        event.getPhotoInfo();
        // 目前不针对任何样式做处理
        switch(event.getStyle()){
            default:
                break;
        }
    }

    /**
     * The label uses mCurrIndex, which onPageSelected keeps current. The scrolled position is kept
     * for the edge toast in onPageScrollStateChanged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        scrolledPosition = position;
        if (mTvBrowsePosition != null){
            mTvBrowsePosition.setText((mCurrIndex + 1) + "/" + mImgList.size());
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrIndex = position;
        checkEditorEnable(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // A drag that settles back to idle on the first or last page shows a toast, because the
        // pager cannot move past either end.
        if (preState == 1 && state == 0) {
            if (scrolledPosition == 0) {
                Toast.makeText(this, getResources().getString(R.string.gallery_browse_img_last), Toast.LENGTH_SHORT).show();
            } else if (scrolledPosition == mImgList.size() - 1) {
                Toast.makeText(this, getResources().getString(R.string.gallery_browse_img_last), Toast.LENGTH_SHORT).show();
            }
        }

        preState = state;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 1 handles the camera grant and case 10 the storage grant. A denial picks one dialog
        // when the system would show a rationale and another when it would not.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doWithCameraPermission();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(GalleryMultiActivity.this, Manifest.permission.CAMERA)) {
                    PermissionUtil.showAskDialog(this, 1, true);
                } else {
                    PermissionUtil.showAskDialog(this, 4, true);
                }
                break;
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doWithPermission();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtil.showAskDialog(this, 2, true);
                } else {
                    PermissionUtil.showAskDialog(this, 5, true);
                }
                break;
        }
    }

    /**
     * Results other than RESULT_OK go straight to super. A null data intent goes straight to
     * super unless it answers the camera request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != RESULT_OK){
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if(data == null && requestCode != 258){
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The camera's output URI saved in doWithCameraPermission is preferred over the URI in the
        // returned data. The photo is handed straight to onPhotoEvent rather than posted on the
        // event bus.
        if(requestCode == 258 && ((mUriThridPart != null) || (data != null && data.getData() != null))){
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.uri = (mUriThridPart == null) ? data.getData() : mUriThridPart;
            photoInfo._data = photoInfo.uri.getPath();
            // 来源相机
            onPhotoEvent(new PhotoEvent(Style.MULTI, photoInfo));
        }

        // Every path ends in super, including the camera path.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
