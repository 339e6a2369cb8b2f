/*
 * Runs the main camera screen. It builds a CameraView and an EffectRenderer, adds top and bottom
 * menu bars, a touch layer and overlay features, then routes every parameter change that
 * PreviewManager reports into the renderer through the numeric type codes of onParamsChanged. A
 * photo goes takePicture, then onCaptureResult, then a type 4 save, then onFrameSaved.
 * onFrameSaved either writes the image to the caller's EXTRA_OUTPUT and finishes, opens the
 * editor, or inserts it into MediaStore. Video goes startVideoRecording, the bottom menu's record
 * button, then onVideoMerged and handleVideoResult, with type 6 saving or cancelling.
 * captureStatus, capturedPath, videoPath and currentMenu are shared across these callbacks, and
 * menu setup waits for the first onCameraStarted.
 */
package com.cydelor.selfiecam.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.lanrovo.camerabase.options.Flash;
import com.cydelor.selfiecam.common.util.CameraStorage;
import com.cydelor.common.utils.CommonSettings;
import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.MemoryInfo;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.mediabridgelib.detect.PrecisionType;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.constant.SrcType;
import com.cydelor.render.face.FaceInfo;
import com.cydelor.selfiecam.EffectRenderer;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.preview.PreviewManager;
import com.cydelor.selfiecam.camera.render.CameraRenderListener;
import com.cydelor.selfiecam.camera.render.CameraView;
import com.cydelor.selfiecam.camera.render.CaptureMode;
import com.cydelor.selfiecam.camera.view.CameraBottomMenu;
import com.cydelor.selfiecam.camera.view.CameraTopMenu;
import com.cydelor.selfiecam.camera.widget.AutoSaveAnimView;
import com.cydelor.selfiecam.camera.widget.FocusRenderView;
import com.cydelor.selfiecam.camera.widget.PreviewGridView;
import com.cydelor.selfiecam.camera.widget.TouchControlView;
import com.cydelor.selfiecam.common.BaseActivity;
import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.common.util.FileUtil;
import com.cydelor.selfiecam.common.util.ActivityTracker.PageTracker;
import com.cydelor.selfiecam.common.util.PromptHelper;
import com.cydelor.selfiecam.common.util.StorageChecker;
import com.cydelor.selfiecam.gallery.GalleryActivity;
import com.cydelor.selfiecam.gallery.GalleryHelper;
import com.cydelor.selfiecam.manager.ParamListener;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.menu.MenuModes;
import com.cydelor.selfiecam.menu.atmosphere.AtmosphereManager;
import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;
import com.cydelor.selfiecam.menu.beautyAndMakeup.BeautyAndMakeupMenu;
import com.cydelor.selfiecam.menu.captureframe.CaptureFrameMenu;
import com.cydelor.selfiecam.menu.captureframe.CaptureVideoMenu;
import com.cydelor.selfiecam.menu.captureframe.CaptureVirtualMenu;
import com.cydelor.selfiecam.menu.capturepicture.CapturePictureMenu;
import com.cydelor.selfiecam.menu.effect.EffectSyncHelper;
import com.cydelor.selfiecam.menu.effect.MakeupManager;
import com.cydelor.selfiecam.menu.effect.MakeupPathChecker;
import com.cydelor.selfiecam.menu.filter.FilterManager;
import com.cydelor.selfiecam.menu.filter.FilterMenu;
import com.cydelor.selfiecam.menu.item.MakeupItem;
import com.cydelor.selfiecam.menu.makeup.view.MakeupMenu;
import com.cydelor.selfiecam.menu.sticker.view.StickerMenu;
import com.cydelor.selfiecam.params.mode.BeautyParam;
import com.cydelor.selfiecam.params.mode.CaptureFrameParam;
import com.cydelor.selfiecam.params.mode.FilterModeState;
import com.cydelor.selfiecam.params.mode.MakeupParam;
import com.cydelor.selfiecam.params.mode.StickerModeState;
import com.cydelor.selfiecam.params.mode.VideoParam;
import com.cydelor.selfiecam.permission.RequestPermissionActivity;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.resource.model.StickerResource;
import com.cydelor.selfiecam.settings.SettingActivity;
import com.cydelor.selfiecam.settings.config.StartupConfig;
import com.cydelor.selfiecam.view.SingleButtonDialog;
import com.cydelor.selfiecam.widget.AutoHideTextView;
import com.cydelor.selfiecam.widget.BrightNessSeekBarWrap;
import com.cydelor.selfiecam.widget.ImageViewerFeature;
import com.cydelor.selfiecam.widget.SeekBarLayout;
import com.cydelor.selfiecam.widget.StickerFeature;
import com.cydelor.selfiecam.widget.StorageDialog;
import com.cydelor.selfiecam.widget.VideoFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements the callback interfaces of the render view, the touch layer and the menus, so every
 * UI and camera event comes back into this single instance.
 */
public class CameraActivity extends BaseActivity implements ParamListener, CameraRenderListener, TouchControlView.TouchControlListener, CameraCallback {
  private static final String TAG = "CameraActivity";
  /**
   * 原始恢复亮度
   */
  private int systemBrightness = 0;
  private TextView beautyHintView;
  ImageView previewImage;
  private TouchControlView touchControlView;
  /**
   * Holds the filter and FilterManager index that were set aside when a filter-carrying sticker
   * replaced the user's filter. An index of -1 means nothing is set aside. The clear-sticker
   * branch of applyStickerChange restores both and resets the index to -1.
   */
  private FilterWrapper savedFilter;
  private int savedFilterIndex = -1;
  protected BrightNessSeekBarWrap brightnessSeekBar = null;
  CameraView cameraView;
  EffectRenderer effectRenderer;
  RelativeLayout previewOverlay;
  /**
   * Posted by scheduleHintHide with a 2000 ms delay. It is created in initOverlayViews, so that
   * call must come before any hint is scheduled.
   */
  private Runnable hideHintRunnable = null;
  private View fadeView = null;
  MenuBase currentMenu;
  /**
   * Compared with 11 in the beauty branch of onParamsChanged (hide the beauty hint) and with 12 in
   * the makeup branch (show it in compare mode). Nothing in this class reassigns it from 1.
   */
  int currentPanel = 1;
  /**
   * Read from settings in initCamera and updated later through setAutoSave. When true,
   * onCaptureResult saves at once instead of opening the capture frame menu, and screen-capture
   * mode plays the save animation.
   */
  private boolean autoSaveEnabled = false;


  /**
   * Must run after initCamera, because it copies cameraView's mode into the bottom menu and passes
   * previewManager and videoListener on to it.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void initBottomMenu() {
    //初始化拍摄显示区域
    previewImage = findViewById(R.id.cameraPreview);
    previewImage.setOnTouchListener(new CompareTouchListener(this));

    //初始化底部菜单
    bottomMenu = findViewById(R.id.cameraBottomMenu);
    bottomMenu.setMode(cameraView.getMode());
    // The container into which displayMenu places the active menu view, emptying it first on every
    // menu change.
    menuContainer = bottomMenu.findViewById(R.id.menuContainer_bottom);

    bottomMenu.setPreviewManager(previewManager);
    bottomMenu.setCameraChangeCallBack(this);
    bottomMenu.setOnMenuSwitchListener(new BottomMenuSwitchListener(this));
    bottomMenu.setVideoListener(videoListener);
  }

  /**
   * Called first in initViews so that the overlay, the brightness bar and hideHintRunnable exist
   * before any tap can call showPreviewOverlay.
   */
  private void initOverlayViews() {
    previewOverlay = findViewById(R.id.layout_preview_overlay);
    previewOverlay.setOnClickListener(new OverlayClickListener(this));
    brightnessSeekBar = findViewById(R.id.activity_seekbar_brightness);
    brightnessSeekBar.setOnBrightNessChangedListener(new BrightnessChangeListener(this));
    hideHintRunnable = new HideHintRunnable(this);
  }

  /**
   * Creates the render view in code and fills cameraContainer with it. It applies aspect, capture
   * mode and flash from saved settings, then creates the renderer on top of that view and calls
   * init.
   */
  private void initCamera() {
    cameraView = new CameraView(this);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    FrameLayout cameraContainer = findViewById(R.id.cameraContainer);
    cameraContainer.addView(cameraView, lp);
    cameraView.setDebugMode(true);
    // Debuggable builds log everything; other builds log only fatal messages.
    cameraView.setLogLevel(CommonSettings.isDebuggable() ? LogLevel.VERBOSE : LogLevel.FATAL);
    cameraView.setFocusView((FocusRenderView) findViewById(R.id.focusView));

    //初始化摄像头
    {
      // The top offset is derived from the same aspect value so the two never disagree.
      // onAspectChanged later passes the same pair when the ratio changes.
      float aspect = previewManager.getCameraScale();
      int toTopDistance = previewManager.getTopMargin(aspect);
      cameraView.setCameraAspect(aspect, toTopDistance);
      boolean isNormal = previewManager.getSettings().isCaptureNormal();
      // Normal versus screen capture comes from settings here; setCaptureNormal switches it later
      // at runtime.
      cameraView.setCaptureMode(isNormal ? CaptureMode.CAPTURE_MODE_NORMAL : CaptureMode.CAPTURE_MODE_SCREEN);
      boolean isFlashOn = previewManager.getSettings().isFlashEnabled();
      cameraView.setFlashMode(isFlashOn ? Flash.ON : Flash.OFF);
      cameraView.setOnCameraChangeListener(this);
    }

    //初始化渲染
    effectRenderer = new EffectRenderer(cameraView, true);
    effectRenderer.setReadyListener(new RendererReadyListener(this));
    effectRenderer.init();
    // Read once at startup; later changes only reach this field through setAutoSave.
    autoSaveEnabled = previewManager.getSettings().isAutoSave();
  }

  /**
   * Reads imageCaptureIntent, so checkImageCaptureIntent has to run before initViews, which
   * onCreate does. The grid uses the same camera scale as the preview so its lines match the
   * visible frame.
   */
  private void initTopMenu() {
    topMenu = findViewById(R.id.cameraTopMenu);
    topMenu.setPreviewManager(previewManager);
    topMenu.setCameraChangeCallBack(this);

    gridView = findViewById(R.id.gridView);
    gridView.setAspectRatio(previewManager.getCameraScale());
    boolean isGridShow = previewManager.getSettings().isGridEnabled();
    gridView.setVisibility(isGridShow ? View.VISIBLE : View.GONE);

    autoSaveAnimView = findViewById(R.id.autoSaveAnimView);

    topMenu.setImageCaptureAction(imageCaptureIntent);
  }

  private void initTouchControl() {
    touchControlView = findViewById(R.id.touchControlView);
    touchControlView.setTapEnabled(true);
    touchControlView.setFlingEnabled(true);
    touchControlView.setTouchControlListener(this);
  }

  /**
   * 视频与音乐控制层
   */
  VideoFeature videoFeature;
  /**
   * 贴纸
   */
  StickerFeature stickerFeature;

  EffectSyncHelper menuContainerBottom;

  /**
   * 拍照图片浏览
   */
  private ImageViewerFeature imageViewerFeature;

  /**
   * True only when the current menu is in a special mode, is a CaptureFrameMenu and reports that
   * it is sharing. onFrameSaved uses this to keep the preview frozen while a share is in progress.
   */
  private boolean isCaptureFrameMenuActive() {
    if (currentMenu != null && MenuModes.isSpecialMode(currentMenu.getMenuMode())) {
      if (currentMenu instanceof CaptureFrameMenu) {
        CaptureFrameMenu captureFrameMenu = (CaptureFrameMenu) currentMenu;
        return captureFrameMenu.isSharing();
      }
    }
    return false;
  }


  /**
   * The threshold is 10 * 1024 * 1024 = 10,485,760 bytes, and the test is strictly greater.
   * Exactly 10 MiB free therefore counts as not enough, and startVideoRecording shows the storage
   * dialog.
   */
  static boolean hasEnoughStorage() {
    long freeStorage = MemoryInfo.getAvailableSize();
    return freeStorage > 10 * 1024 * 1024;
  }

  /**
   * 切换贴纸
   */
  private void applyStickerChange() {
    // Handles type 10. Flags in the sticker state are checked in order: needClear,
    // needChangeFilter, needChangeMakeup, and otherwise a new sticker path is applied. Each flag
    // is cleared as it is consumed, so a repeated notification does not repeat the action. Nothing
    // happens when no sticker is selected.
    StickerModeState stickerState = previewManager.getParamStore().getStickerState();
    StickerResource sticker = stickerState.getSticker();
    if (sticker == null) {
      return;
    }

    // Clear branch. It drops the sticker path and tip, resets the makeup selection to index 0 and
    // removes the makeups the sticker added. It marks every stored makeup as changed and puts back
    // the default filter before notifying.
    if (stickerState.needClear) {
      // Sticker needs clear.
      Logger.debug(TAG, "Clear sticker!");
      stickerState.needClear = false;
      effectRenderer.setStickerPath("null");
      stickerFeature.hideTip();
      stickerState.setSticker(null);
      // clear makeup resource in sticker
      MakeupManager.getInstance().setSelectedIndex(0);
      SparseArray makeups = MakeupManager.getInstance().getStickerMakeups(getApplicationContext(), sticker);
      effectRenderer.removeMakeups(makeups);
      resetMakeupChanges();
      previewManager.getParamStore().getFilterState().setFilter(FilterManager.getInstance().getDefaultFilter());
      // Runs filter (3) before makeup (2). The default filter is applied first, then every makeup
      // flagged by resetMakeupChanges is sent to the renderer again.
      onParamsChanged(3, 2);
      // With nothing set aside, the default filter stays. Otherwise the saved index and wrapper
      // are restored and applied with a second type 3 notification. The index goes back to -1 so a
      // later clear cannot restore twice.
      if (savedFilterIndex < 0) {
        return;
      }
      Logger.debug(TAG, "Restore filter=" + savedFilterIndex);
      FilterManager.getInstance().setCurrentIndex(savedFilterIndex);
      savedFilterIndex = -1;
      previewManager.getParamStore().getFilterState().setFilter(savedFilter);
      onParamsChanged(3);
    } else if (stickerState.needChangeFilter) {
      // Sticker needs to change filter.
      stickerState.needChangeFilter = false;
      onParamsChanged(3);
    } else if (stickerState.needChangeMakeup) {
      // Sticker needs to change makeup.
      stickerState.needChangeMakeup = false;
      SparseArray makeups = MakeupManager.getInstance().getStickerMakeups(getApplicationContext(), sticker);
      // Every makeup the sticker supplies takes the sticker's strength before the batch is sent to
      // the renderer.
      for (int i = 0; i < makeups.size(); i++) {
        ((MakeupItem) makeups.valueAt(i)).setStrength(sticker.getStrength());
      }
      effectRenderer.updateMakeups(makeups, true);
      onParamsChanged(3);
    } else {
      // Apply branch. An empty resource path, or one equal to the renderer's current path, returns
      // without changes, so picking the same sticker again is a no-op.
      String path = sticker.getStickerResPath(this);
      Logger.debug(TAG, "Sticker res path=" + path);
      if (TextUtils.isEmpty(path)) {
        Logger.debug(TAG, "Sticker res path is NULL!");
        return;
      }

      final String oldPath = effectRenderer.getStickerPath();
      if (path.equals(oldPath)) {
        Logger.debug(TAG, "Same sticker res path!");
        return;
      }

      // The previous sticker's tip is stopped and hidden before the renderer switches paths, then
      // the feature is enabled for the new one.
      stickerFeature.stopTipAnimation();
      stickerFeature.hideTip();

      // change sticker path
      effectRenderer.setStickerPath(path);
      stickerFeature.enable();
      // check filter id
      FilterWrapper filterWrapper = MakeupManager.getInstance().getStickerFilter(getApplicationContext(), sticker);
      Logger.debug(TAG, "Sticker internal filter. wrapper!=null " + (filterWrapper != null));
      if (filterWrapper != null) {
        FilterModeState filterState = previewManager.getParamStore().getFilterState();
        if (MakeupPathChecker.isMakeupPath(oldPath)) {
          FilterWrapper oldWrapper = filterState.getFilter();
          if (oldWrapper != null) {
            // Need to reset filter
            this.savedFilterIndex = FilterManager.getInstance().getCurrentIndex();
            this.savedFilter = oldWrapper;
            filterState.setFilter(null);
            FilterManager.getInstance().setCurrentIndex(0);
          }

          // clear old makeup effect in makeup menu
          Logger.debug(TAG, "Clear makeup effect.");
          MakeupParam makeupParam = previewManager.getParamStore().getMakeupParam();
          effectRenderer.removeMakeups(makeupParam.getParams());
          setTrackPrecision(true);
        }
        filterState.setFilter(filterWrapper);

        effectRenderer.setFilter(filterWrapper, filterWrapper.getStrength());
      }

      // change makeup param
      SparseArray faceMakeups = MakeupManager.getInstance().getMakeupsForPath(oldPath);
      effectRenderer.removeMakeups(faceMakeups);

      SparseArray currentFaceMakeups = MakeupManager.getInstance().getStickerMakeups(getApplicationContext(), sticker);
      effectRenderer.applyMakeups(currentFaceMakeups);
      refreshRenderSrcType();
      onParamsChanged(3);
    }
  }

  /**
   * Load resource for filter.
   */
  private void initFilterListener() {
    // Starts loading filter resources; FilterParseListener receives the result with a reference
    // back to this activity.
    FilterManager.getInstance().load(this, new FilterParseListener(this));
  }

  /**
   * Load resource for makeup.
   */
  private void initMakeupListener() {
    // Skips the load when MakeupManager reports it is not needed, so no second listener is
    // registered.
    if (!MakeupManager.getInstance().needsLoad()) {
      return;
    }
    MakeupManager.getInstance().load(this, new MakeupLoadListener(this));
  }

  /**
   * Removing before posting restarts the timer instead of stacking posts. Calls at 0 ms and 1500
   * ms hide the overlay once, at 3500 ms.
   */
  final void scheduleHintHide() {
    handler.removeCallbacks(hideHintRunnable);
    handler.postDelayed(hideHintRunnable, 2000);
  }

  /**
   * Reset video
   */
  private void resetVideoFeature() {
    // Puts the video feature back to the live camera and then stops playback; used after a cancel
    // or a successful non-sharing save.
    videoFeature.resetToCamera();
    videoFeature.stopVideo();
  }

  /**
   * Flags every non-null stored makeup as changed, so the next type 2 pass sends each one through
   * the changed path and clears its flag. Null entries are skipped.
   */
  private void resetMakeupChanges() {
    MakeupParam makeupParam = previewManager.getParamStore().getMakeupParam();
    SparseArray<Makeup> params = makeupParam.getParams();
    for (int i = 0; i < params.size(); i++) {
      int type = params.keyAt(i);
      Makeup makeup = params.valueAt(i);
      if (makeup != null) {
        makeupParam.setChangeMakeups(type, true);
      }
    }
  }

  /**
   * NV21 frames are used while any makeup is active and OES frames otherwise. Every path that adds
   * or removes makeups calls this afterwards.
   */
  private void refreshRenderSrcType() {
    boolean isMakeupEnable = effectRenderer.isMakeupEnabled();
    if (isMakeupEnable) {
      cameraView.setRenderSrcType(SrcType.CAM_NV21);
      Logger.debug(TAG, "RefreshMode: 美妆打开");
    } else {
      cameraView.setRenderSrcType(SrcType.CAM_OES);
      Logger.debug(TAG, "RefreshMode: 美妆关闭");
    }
  }

  /**
   * Active Request permission.
   */
  final void requestPermissions() {
    // Runtime checks exist only from API 23. If any of the three permissions is missing, the whole
    // array is passed to RequestPermissionActivity under the "permission" extra. The request runs
    // as a separate activity without waiting for a result.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String[] permissions = {
          Manifest.permission.CAMERA,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.RECORD_AUDIO
      };
      if (!hasAllPermissions(permissions)) {
        Intent intent = new Intent(this, RequestPermissionActivity.class);
        intent.putExtra("permission", permissions);
        startActivity(intent);
      }
    }
  }

  // Receive image capture intent.
  private void checkImageCaptureIntent() {
    // Sets the flag only for ACTION_IMAGE_CAPTURE. That flag later changes which capture menus are
    // built, hides the wheel, and makes onFrameSaved return the image to the caller and finish.
    Intent intent = getIntent();
    final String action = intent.getAction();
    if (!TextUtils.isEmpty(action) && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
      imageCaptureIntent = true;
    }
  }

  final void checkStartupPermissions() {
    // Initialization runs only on the first launch; update runs on every call.
    if (StartupConfig.isFirstLaunch()) {
      // First launch the app
      StartupConfig.init(this);
    }
    StartupConfig.getInstance().update();
  }

  /**
   * Overlay and feature views are looked up before initCamera, and initCamera runs before anything
   * that reads cameraView: the video feature, the top menu and the bottom menu.
   */
  private void initViews() {
    initOverlayViews();
    fadeView = findViewById(R.id.fadeView);
    videoFeature = findViewById(R.id.videoFeature);

    stickerFeature = findViewById(R.id.sticker_feature);

    menuContainerBottom = new EffectSyncHelper();
    menuContainerBottom.setStickerFeature(stickerFeature);

    imageViewerFeature = findViewById(R.id.image_viewer);

    //初始化摄像头
    initCamera();
    videoFeature.setCameraView(cameraView);

    //初始化触摸控制图层
    initTouchControl();

    //初始化顶部菜单容器
    initTopMenu();

    //初始化底部菜单容器
    initBottomMenu();

    hintTextView = findViewById(R.id.textHint);
    // Both bars start hidden; onCameraStarted shows them once the camera is running.
    setMenuVisible(false);
  }

  CameraTopMenu topMenu;
  CameraBottomMenu bottomMenu;
  FrameLayout menuContainer;
  PreviewGridView gridView;
  private AutoSaveAnimView autoSaveAnimView;
  private boolean imageCaptureIntent = false;

  /**
   * 拍摄参数
   */
  private String capturedPath;
  /**
   * Deleted in onDestroy and on a video cancel. setCameraMode sets it to null, so a type 6 save
   * after a mode switch returns early.
   */
  String videoPath;
  PreviewManager previewManager;

  // Cache
  int savedPreviewVisibility;
  /**
   * These two, and aspectRunnable, are filled by prepareAspectChange just before it hides the
   * preview image and the seek bar, keeping their earlier visibility for later.
   */
  int savedSeekBarVisibility;
  Runnable aspectRunnable;
  /**
   * Set in onAspectChanged. While it is true, dispatchTouchEvent returns false for every event, so
   * no view receives touches.
   */
  boolean touchBlocked;
  /**
   * When set, a successful onVideoStopped is ignored and the next onCameraStarted resumes
   * recording instead of doing start-up work.
   */
  boolean recordPaused;
  boolean recordActive;

  /**
   * Created during construction of the activity, so its callbacks run on that thread. It posts the
   * hint hide and the delayed pending action.
   */
  Handler handler = new Handler();

  /**
   * CAPTURING makes takePicture return at once and turns startVideoRecording into a record-button
   * press. Failures, onPause, saved frames, cancels and merged videos set it back to NONE.
   */
  enum STATUS {
    NONE,
    CAPTURING
  }

  STATUS captureStatus = STATUS.NONE;

  private AutoHideTextView hintTextView = null;

  /**
   * Run at most once, on the first onCameraStarted after the menus are initialized, and cleared
   * before it runs.
   */
  Runnable pendingAction;

  /**
   * Null-safe. INVISIBLE and GONE both count as not visible.
   */
  static boolean isViewVisible(View v) {
    return v != null && v.getVisibility() == View.VISIBLE;
  }

  /**
   * Empty text, or a hint view not yet looked up, is ignored.
   */
  private void showHint(String hint) {
    if (TextUtils.isEmpty(hint) || hintTextView == null) {
      return;
    }
    hintTextView.showText(hint);
  }

  /**
   * Built at field initialization so it already exists when initBottomMenu passes it to the bottom
   * menu.
   */
  private final CameraBottomMenu.RecordCallback videoListener = new RecordStateListener(this);

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (touchBlocked) {
      return false;
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Handlers are tried in order and the first to consume the press wins: frame editing (blocks
   * back completely), the virtual capture page, the current menu, then the bottom menu. Popups
   * close before the default behaviour. If that throws IllegalStateException, the activity is
   * finished directly.
   */
  @Override
  public void onBackPressed() {
    // Disable back button.
    if (editingCaptureFrame) {
      return;
    }

    // 如果虚拟抓拍功能页面开启，后退跳转到虚拟页面
    final CaptureVirtualMenu menu = findViewById(R.id.menu_capture_virtual);
    if (isViewVisible(menu) && menu.handleBackPress()) {
      return;
    }

    // Try to close current menu.
    if (null != currentMenu && currentMenu.handleBackPress()) {
      return;
    }

    if (bottomMenu.onBackPressed()) {
      return;
    }
    topMenu.closePopups();

    try {
      super.onBackPressed();
    } catch (IllegalStateException e) {
      e.printStackTrace();
      finish();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Order matters: previewManager must exist before resource loading and view setup, the layout
    // must be set before any findViewById, and the capture intent flag must be known before
    // initViews.
    super.onCreate(savedInstanceState);
    PageTracker.INSTANCE.onCreate(TAG);
    Analytics.onEvent(getApplicationContext(), "camera_show");
    //初始化参数管理类
    previewManager = new PreviewManager(getApplicationContext());
    previewManager.setActivity(this);
    previewManager.setListener(this);
    initFilterListener();
    initMakeupListener();
    // The watermark flag is copied into a static before any capture can run.
    CaptureSettings.watermarkEnabled = previewManager.getSettings().isWatermarkEnabled();
    setContentView(R.layout.activity_camera);
    checkImageCaptureIntent();
    initViews();
    showStartupDialogOrPermissions();
  }

  @Override
  protected void onDestroy() {
    // Deletes the temporary video file, clears the sticker, releases the video, the camera and
    // both bars, then the shared filter, atmosphere and makeup singletons.
    super.onDestroy();
    Logger.debug(TAG, "Destroy.");
    PageTracker.INSTANCE.onDestroy(TAG);
    FileUtil.delete(videoPath);
    videoPath = null;
    effectRenderer.setStickerPath(null);
    stickerFeature.reset();
    videoFeature.releaseVideo();
    cameraView.destroy();
    topMenu.release();
    bottomMenu.release();

    if (null != currentMenu) {
      currentMenu.releaseSeekBar();
    }
    previewManager.release();
    FilterManager.getInstance().release();
    AtmosphereManager.getInstance().release();
    MakeupManager.getInstance().release();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Volume keys are consumed on key down so the system volume does not change; the shutter
    // action happens in onKeyUp.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // D-pad centre, both volume keys and the camera key act as the shutter. With a visible menu in
    // mode 4, 5 or 6 they save that menu's result instead; mode 4 saves only if its view is
    // VISIBLE but still consumes the key. Otherwise mode 0 takes a photo and other modes start
    // recording, both with the saved countdown. The key is consumed even when the camera is
    // disabled.
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_VOLUME_DOWN:
      case KeyEvent.KEYCODE_VOLUME_UP:
      case KeyEvent.KEYCODE_CAMERA:
        if (currentMenu != null && !currentMenu.isHidden()) {
          if (currentMenu.getMenuMode() == 4) {
            if (currentMenu.getVisibility() == View.VISIBLE) {
              CaptureFrameMenu menu = (CaptureFrameMenu) currentMenu;
              menu.performSave();
            }
            return true;
          } else if (currentMenu.getMenuMode() == 5) {
            CapturePictureMenu menu = (CapturePictureMenu) currentMenu;
            menu.performSave();
            return true;
          } else if (currentMenu.getMenuMode() == 6) {
            CaptureVideoMenu menu = (CaptureVideoMenu) currentMenu;
            menu.saveVideo();
            return true;
          }
        }
        if (cameraView.isCameraEnabled()) {
          if (cameraView.getMode() == 0) {
            takePicture(previewManager.getSettings().getCountdown());
          } else {
            startVideoRecording(previewManager.getSettings().getCountdown());
          }
        }
        return true;
      default:
        return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    PageTracker.INSTANCE.onPause(TAG);
    videoFeature.pauseVideo();
    cameraView.pause();
    topMenu.pause();
    bottomMenu.pause();
    if (null != currentMenu) {
      currentMenu.onReset();
    }
    previewManager.onPause();
    // Resetting the status here keeps a capture cut short by pausing from leaving the shutter
    // locked in CAPTURING.
    captureStatus = STATUS.NONE;
  }

  @Override
  protected void onResume() {
    super.onResume();
    PageTracker.INSTANCE.onResume(TAG);
    // Resumes in roughly the reverse order of onPause; the hint text is hidden so nothing stale
    // shows on return.
    videoFeature.resumeVideo();
    previewManager.onResume();
    cameraView.resume();
    topMenu.resume();
    bottomMenu.resume();
    if (null != currentMenu) {
      currentMenu.onResume();
    }
    hintTextView.setShow(false);
  }

  /**
   * 菜单显示
   */
  void displayMenu(int menuMode) {
    // A new menu is built only when the mode differs from the current one: 0 clears it, 9, 2, 3
    // and 10 build effect menus, and 4, 5 and 6 build capture menus that receive the capture
    // intent flag. In every case a non-null menu is shown over 200 ms, the bars react to the mode,
    // special modes hide the grid, and a fresh close listener is attached.
    if (null == currentMenu || currentMenu.getMenuMode() != menuMode) {
      if (null != currentMenu) {
        currentMenu.releaseSeekBar();
      }
      menuContainer.removeAllViews();
      switch (menuMode) {
        case 0:
          currentMenu = null;
          break;
        case 9:
          currentMenu = new BeautyAndMakeupMenu(this, previewManager);
          ((BeautyAndMakeupMenu) currentMenu).setOnBeautyOrMakeupSwitchListener(new BeautyMakeupListener(this));
          break;
        case 2:
          currentMenu = new MakeupMenu(this, previewManager);
          break;
        case 3:
          currentMenu = new FilterMenu(this, previewManager);
          break;
        case 10:
          currentMenu = new StickerMenu(this, previewManager);
          break;
        case 4:
          currentMenu = new CaptureFrameMenu(this, previewManager, imageCaptureIntent);
          break;
        case 5:
          currentMenu = new CapturePictureMenu(this, previewManager, imageCaptureIntent);
          break;
        case 6:
         currentMenu = new CaptureVideoMenu(this, previewManager, imageCaptureIntent);
         break;
        default:
          break;
      }
      // The menu is attached to the container before it gets the shared seek bar and its init
      // call.
      if (null != currentMenu) {
        menuContainer.addView(currentMenu);
        currentMenu.setSeekBarLayout(bottomMenu.getSeekBarLayout());
        currentMenu.setPreview(true);
        currentMenu.init();
      }
    }
    if (null != currentMenu) {
      if (MenuModes.isSpecialMode(currentMenu.getMenuMode())) {
        gridView.setVisibility(View.GONE);
      }
      currentMenu.show(200);
      bottomMenu.hideOnModeChange(200, menuMode);
      topMenu.hideOnModeChange(200, menuMode);
      currentMenu.setOnMenuCloseListener(new MenuCloseListener(this, menuMode));
    }
  }

  /**
   * MIDDLE is used only when dynamic tracking is asked for on API 21 or later. For example,
   * setTrackPrecision(true) on API 19 still gives NORMAL.
   */
  private void setTrackPrecision(boolean dynamic) {
    if (dynamic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cameraView.setTrackPrecisionType(PrecisionType.MIDDLE);
      Logger.debug(TAG, "已切换为快速高精度");
    } else {
      cameraView.setTrackPrecisionType(PrecisionType.NORMAL);
      Logger.debug(TAG, "已切换为普通高精度");
    }
  }

  /**
   * Acts only while a BeautyAndMakeupMenu is current and not hidden. Showing also requires compare
   * mode, and hiding before the hint was ever looked up does nothing. The first lookup places the
   * hint above the preview image, at the image's bottom margin plus a dimension resource.
   */
  final void setBeautyHintVisible(boolean visible) {
    if (!(currentMenu instanceof BeautyAndMakeupMenu)) {
      return;
    }
    if (currentMenu.isHidden()) {
      return;
    }
    if (!visible && beautyHintView == null) {
      return;
    }
    // 检查参数是否符合要求
    if (visible && !previewManager.isCompareMode()) {
      return;
    }

    if (beautyHintView == null) {
      beautyHintView = findViewById(R.id.beautyHintView);
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
      int bottomMargin = lp.bottomMargin + getResources().getDimensionPixelOffset(R.dimen.main_beauty_hint_margin_bottom);
      lp = (FrameLayout.LayoutParams) beautyHintView.getLayoutParams();
      lp.bottomMargin = bottomMargin;
      beautyHintView.requestLayout();
    }
    beautyHintView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private StorageDialog storageDialog;

  /**
   * Storage dialog mode 0 shows the dialog and leaves the next step to CloseRetryListener. Any
   * other mode goes straight to the permission request and the start-up config update.
   */
  private void showStartupDialogOrPermissions() {
    if (StartupConfig.getInstance().getStorageDialogMode() == 0) {
      storageDialog = new StorageDialog(this);
      storageDialog.setListener(new CloseRetryListener(this));
      storageDialog.show();
    } else {
      requestPermissions();
      checkStartupPermissions();
    }
  }

  /**
   * Guards the one-time menu setup in onCameraStarted.
   */
  private boolean initialized;

  @TargetApi(Build.VERSION_CODES.M)
  private boolean hasAllPermissions(String[] permissions) {
    for (String permission : permissions) {
      if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void closeMenu() {
    setMenuVisible(false);
  }

  @Override
  public int getCameraMode() {
    return cameraView.getMode();
  }

  @Override
  public int getCameraFacing() {
    return cameraView.getCameraId();
  }

  @Override
  public void takeFrontPicture(int delay) {
    takePicture(delay);
  }

  @Override
  public boolean shouldHideWheel() {
    return imageCaptureIntent;
  }

  /**
   * A capture menu reports its own state: the camera's bars hide while it shows and come back when
   * it hides.
   */
  @Override
  public void setMenuHidden(boolean hidden) {
    if (hidden) {
      onPanelShown();
    } else {
      onPanelHidden();
    }
  }

  public static void start(Context context) {
    // Plain explicit launch with no extras.
    context.startActivity(new Intent(context, CameraActivity.class));
  }

  private void startActivityWithCode(Intent intent, int code) {
    startActivityForResult(intent, code);
  }

  @Override
  public void openGallery() {
    GalleryHelper.buildGallery(this).exec(this, GalleryActivity.class);
  }

  @Override
  public void dismissMenu() {
    setMenuVisible(false);
  }

  /**
   * -1 hands brightness back to the system. Other values of 0 or below become 1, then the value is
   * scaled by 255: 255 gives 1.0, 128 gives about 0.502, and 0 becomes 1 and gives about 0.0039.
   */
  public void setScreenBrightness(int brig) {
    Window window = getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    if (brig == -1) {
      wl.screenBrightness = -1;//自动亮度
    } else {
      if (brig <= 0) {
        brig = 1;
      }
      float co = brig / 255.0f;
      wl.screenBrightness = co;
    }
    window.setAttributes(wl);
  }

  /**
   * If the setting is missing, the previously stored value (0 at first) is returned unchanged.
   */
  private int readSystemBrightness() {
    try {
      systemBrightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
    return systemBrightness;
  }

  /**
   * Each call re-arms the 2 second hide through scheduleHintHide.
   */
  public void showPreviewOverlay() {
    previewOverlay.setVisibility(View.VISIBLE);
    scheduleHintHide();
  }

  @Override
  protected void onScreenSizeChanged(int widthPixels, int heightPixels) {
    if (previewManager != null) {
      if (previewManager.getScreenWidth() != widthPixels ||
          previewManager.getScreenHeight() != heightPixels) {
        Logger.debug(TAG, "onValidScreenSizeChanged new w " + widthPixels + " new h " + heightPixels
            + " old w " + previewManager.getScreenWidth()
            + " old h " + previewManager.getScreenHeight());

        previewManager.setScreenSize(widthPixels, heightPixels);
        float newRatio = previewManager.getCameraScale();
        onAspectChanged(newRatio, newRatio);
      }
    }
  }

  @Override
  public void hideImageViewer() {
    imageViewerFeature.hide();
  }

  @Override
  public void onVideoStopped(boolean success) {
    // A successful stop while recordPaused is set is ignored, so the UI stays in recording state
    // until onCameraStarted resumes. Otherwise both bars and the touch layer leave recording. On
    // success, mode 6 is reported hidden when auto-save is off and the recording is finished; on
    // failure the pause flag and status are reset.
    Logger.info(TAG, "Video stop,success=" + success + ", pause record=" + recordPaused);
    if (recordPaused && success) {
      return;
    }
    topMenu.onRecordStop();
    bottomMenu.onRecordFinished(success, null);
    touchControlView.setRecording(false);
    if (success) {
      if (!previewManager.getSettings().isAutoSave()) {
        bottomMenu.onModeHidden(6);
      }
      cameraView.finishRecord();
    } else {
      recordPaused = false;
      captureStatus = STATUS.NONE;
    }
  }

  @Override
  public void setCaptureNormal(boolean isNormal) {
    // Same mapping as initCamera: true means normal capture, false means screen capture.
    cameraView.setCaptureMode(isNormal ? CaptureMode.CAPTURE_MODE_NORMAL : CaptureMode.CAPTURE_MODE_SCREEN);
  }


  @Override
  public void switchCamera() {
    if (cameraView.getCameraId() == 1) {
      previewManager.getSettings().setCameraId(0);
    } else {
      previewManager.getSettings().setCameraId(1);
    }

    Logger.debug(TAG, "Pause record. switch camera.");
    if (cameraView.getMode() == 1) {
      cameraView.switchCamera();
    } else {
      cameraView.switchCamera();
    }
  }

  @Override
  public void setFlashEnabled(boolean isLightOn) {
    cameraView.setFlashMode(isLightOn ? Flash.ON : Flash.OFF);
  }

  @Override
  public void onFilterSwitched(int filterIndex) {
    Logger.debug(TAG, "change " + filterIndex);
    if (null != cameraView && !cameraView.isCameraEnabled()) {
      return;
    }
    if (null != videoFeature && videoFeature.isVideoVisible()) {
      return;
    }

    if (previewManager.isCompareMode()) {
      return;
    }
    FilterManager.getInstance().switchFilter(filterIndex);
    FilterWrapper filterWrapper = FilterManager.getInstance().getCurrentFilter();
    previewManager.getParamStore().getFilterState().setFilter(filterWrapper);
    previewManager.notifyListener(3);
    FilterManager.getInstance().notifyFilterChanged();
  }

  @Override
  public void onVideoMerged(final String videoPath, final String duration) {
    Logger.debug(TAG, "Merge video done,path=" + videoPath + ", duration=" + duration);
    captureStatus = STATUS.NONE;
    runOnUiThread(new StartVideoCaptureRunnable(this, videoPath, duration));

  }

  /**
   * Acts only while a CaptureVideoMenu is current. Sharing passes the path to the menu; otherwise
   * the menu is told the result, and the video feature is reset only when the path is non-empty.
   * An empty path shows the failure toast in both cases.
   */
  void handleVideoResult(String path) {
    if (!(currentMenu instanceof CaptureVideoMenu)) {
      return;
    }
    boolean failed = TextUtils.isEmpty(path);
    CaptureVideoMenu menu = (CaptureVideoMenu) currentMenu;

    if (menu.isSharing()) {
      // Sharing...
      Logger.debug(TAG, "Video Sharing.");
      menu.startRecordingPath(path);
    } else {
       menu.onVideoSaved(path);
       if (!failed) {
         resetVideoFeature();
       }
    }
    if (failed) {
      ToastUtil.show(this, R.string.main_video_failed);
    }
  }

  @Override
  public void setCameraMode(int mode) {
    Logger.debug(TAG, "Switch camera mode " + mode);
    videoPath = null;
    cameraView.setMode(mode);
    topMenu.setMode(mode);
    videoFeature.setMode(mode);
  }

  @Override
  public void onRecordProgress(long duration) {
    Logger.debug(TAG, "Update record progress.duration=" + duration);
    // The duration is passed through unchanged to the bottom menu's progress display.
    bottomMenu.setRecordProgress(duration);
  }

  @Override
  public void onRecordStarted() {
    Logger.debug(TAG, "Start record. refresh icons.");
    // Puts both bars and the touch layer into recording state; onVideoStopped reverses this.
    topMenu.onRecordStart();
    bottomMenu.onStartRecord();
    touchControlView.setRecording(true);
  }

  @Override
  public void onMenuCleared() {
    setMenuVisible(false);
    PromptHelper.show(this);
  }

  @Override
  public void onPanelShown() {
    setMenuVisible(true);
  }

  @Override
  public void onCameraStarted() {
    if (recordPaused) {
      recordPaused = false;
      cameraView.resumeRecord(new PostDelayedRunnable(this));
    } else {
      if (!initialized) {
        initialized = true;
        // Put init work to here
        previewManager.initMenus(MenuModes.getMenuModes());

        // Run pending action
        Runnable r = pendingAction;
        pendingAction = null;
        if (null != r) {
          r.run();
        }
      }
      setMenuVisible(true);
    }
  }

  /**
   * The ratio is compared with 16/9 ≈ 1.7778. A ratio of 1.7778 or more hides the bottom menu. A
   * smaller one such as 4/3 ≈ 1.3333 records, then hides, the preview image and the seek bar. In
   * both cases the matching runnable is kept in aspectRunnable for later use.
   */
  private void prepareAspectChange(float ratio) {
    if (ratio >= (float)16/9) {
      bottomMenu.setVisibility(View.INVISIBLE);
      aspectRunnable = new ShowViewRunnable(this);
    } else {
      if (null != previewImage) {
        savedPreviewVisibility = previewImage.getVisibility();
        if (isViewVisible(previewImage)) {
          previewImage.setVisibility(View.INVISIBLE);
        }
      }
      SeekBarLayout seekBarLayout = bottomMenu.getSeekBarLayout();
      if (null != seekBarLayout) {
        savedSeekBarVisibility = seekBarLayout.getVisibility();
        if (isViewVisible(seekBarLayout)) {
          seekBarLayout.setVisibility(View.INVISIBLE);
        }
      }
      aspectRunnable = new RestoreVisibilityRunnable(this);
    }
  }

  // Types: 1 beauty, 2 makeup, 3 filter, 4 capture frame, 6 video, 10 sticker.
  @Override
  public void onParamsChanged(int... types) {
    // Does nothing for null or empty input, or before the param store and camera view exist. Types
    // are handled in the order given. The return statements in the filter, makeup and video
    // branches leave the whole method, so with onParamsChanged(3, 2) and a null filter the makeup
    // pass never runs.
    if (types != null && types.length != 0 && previewManager.getParamStore() != null && cameraView != null) {
      for (int type : types) {
        if (type == 1) {
          // A beauty change while currentPanel is 11 hides the beauty hint first.
          if (currentPanel == 11) {
            setBeautyHintVisible(false);
          }
          BeautyParam beautyParam = previewManager.getParamStore().getBeautyParam();
          // A reset request is used once: the flag is cleared and the beauty reset applied instead
          // of the strengths.
          if (!beautyParam.isReset()) {
            // Each saved beauty id is sent with BeautyDefaults.toStrength of its stored value,
            // using 0 when none is stored.
            for (int id : beautyParam.getParameterToSave().values.keySet()) {
              effectRenderer.setBeauty(id, BeautyDefaults.toStrength(beautyParam.get(id, 0)));
            }
          } else {
            beautyParam.setReset(false);
            effectRenderer.resetBeauty();
          }
        }
        if (type == 10) {
          Logger.debug(TAG, "Sticker message!");
          applyStickerChange();
        }
        if (type == 3) {
          Logger.debug(TAG, "Filter message!");
          // No filter or no renderer ends the call. The filter is applied with its own strength,
          // and its English name is shown as a hint unless compare mode is on.
          FilterWrapper filterWrapper = previewManager.getParamStore().getFilterState().getFilter();
          if (filterWrapper == null) {
            return;
          }
          EffectRenderer renderer = effectRenderer;
          if (renderer == null) {
            return;
          }
          renderer.setFilter(filterWrapper, filterWrapper.getStrength());
          String englishName = filterWrapper.getEnglishName();
          if (!previewManager.isCompareMode()) {
            showHint(englishName);
          }
        }
        if (type == 2) {
          Logger.debug(TAG, "Makeup message!");
          // In compare mode no makeup reaches the renderer; the hint may be shown when
          // currentPanel is 12, and the call ends.
          if (previewManager.isCompareMode()) {
            if (currentPanel == 12) {
              setBeautyHintVisible(true);
            }
            return;
          }
          // Tracking precision follows the preview manager's setting. Each stored makeup is then
          // sent: flagged ones with false and their flag cleared, the others with true.
          setTrackPrecision(previewManager.isHighPrecision());
          MakeupParam makeupParam = previewManager.getParamStore().getMakeupParam();
          SparseArray<Makeup> params = makeupParam.getParams();
          for (int i = 0; i < params.size(); i++) {
            int key = params.keyAt(i);
            Makeup makeup = params.valueAt(i);
            if (makeupParam.isChangedMakeup(key)) {
              effectRenderer.setMakeup(key, makeup, false);
              makeupParam.setChangeMakeups(key, false);
            } else {
              effectRenderer.setMakeup(key, makeup, true);
            }
          }
          refreshRenderSrcType();
        }
        // else-if chain, so cancel wins over save and save over edit. Cancel stops the capture,
        // frees the shutter and deletes the captured file unless keepFile is set, then clears
        // keepFile. Save and edit both write the frame, and onFrameSaved continues. Edit also sets
        // editingCaptureFrame and disables the menu buttons first.
        if (type == 4) {
          CaptureFrameParam frameParam = previewManager.getParamStore().getCaptureFrameParam();
          if (frameParam.cancel) {
            frameParam.cancel = false;
            cameraView.cancelCapture();
            captureStatus = STATUS.NONE;
            if (!frameParam.keepFile) {
              FileUtil.delete(capturedPath);
            }
            frameParam.keepFile = false;
          } else if (frameParam.save) {
            frameParam.save = false;
            cameraView.saveCaptureFrame(capturedPath);
          } else if (frameParam.edit) {
            editingCaptureFrame = true;
            ((CaptureFrameMenu) currentMenu).setButtonsEnabled(false);
            cameraView.saveCaptureFrame(capturedPath);
          }
        }
        // Cancel deletes the temporary video and resets the feature. Save needs a non-empty
        // videoPath and then runs the save only if StorageChecker finds storage writable.
        if (type == 6) {
          VideoParam videoParam = previewManager.getParamStore().getVideoParam();
          if (videoParam.cancel) {
            Logger.debug(TAG, "Video cancel.");
            videoParam.cancel = false;
            FileUtil.delete(videoPath);
            videoPath = null;
            resetVideoFeature();
          } else if (videoParam.save) {
            Logger.debug(TAG, "Video Save. path=" + videoPath);
            videoParam.save = false;
            if (TextUtils.isEmpty(videoPath)) {
              return;
            }
            StorageChecker.runIfWritable(this, new VideoSaveRunnable(this));
          }
        }
      }
    }
  }

  @Override
  public void onAspectChanged(float oldRatio, float newRatio) {
    if (null != cameraView && oldRatio != newRatio) {
      cameraView.setCameraAspect(newRatio, previewManager.getTopMargin(newRatio));
    }
    if (null != topMenu) {
      topMenu.onAspectChanged();
    }
    if (null != gridView) {
      gridView.setAspectRatio(newRatio);
    }
    if (null != bottomMenu) {
      touchBlocked = true;
      prepareAspectChange(newRatio);
      bottomMenu.onAspectChanged(0);
    }
    if (null != currentMenu) {
      currentMenu.onAspectChanged(0);
    }
  }

  @Override
  public void onEffectUpdated(final FaceInfo faceInfo, final boolean shown, final boolean sdkInited) {
    // Face and effect updates go to EffectSyncHelper, which was given the sticker feature in
    // initViews.
    menuContainerBottom.onEffectUpdated(faceInfo, shown, sdkInited);
  }

  @Override
  public void onPreviewRectChanged(Rect rect) {
    Logger.debug(TAG, "onPreviewRectCalculated! ");
    videoFeature.setVisibleArea(rect);
    stickerFeature.setVisibleArea(rect);
    imageViewerFeature.setVisibleArea(rect);
  }

  @Override
  public void onPreviewReady() {
    handler.postDelayed(new PendingActionRunnable(this), 100);
  }

  @Override
  public void setMenuVisible(boolean visible) {
    topMenu.setMenuVisible(visible);
    bottomMenu.setMenuVisible(visible);
  }

  @Override
  public void setGridVisible(boolean visible) {
    gridView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Both are reset at the start of every non-blocked takePicture call; captureCountdown takes
   * DEBUG_COUNT_DOWN (0).
   */
  private boolean pendingCapture;
  private int captureCountdown;

  static final int DEBUG_COUNT_DOWN = 0;

  @Override
  public synchronized void takePicture(int delay) {
    Logger.debug(TAG, "takePicture status " + captureStatus + " view_camera.isCameraEnable() " + cameraView.isCameraEnabled());
    if (null != cameraView && !cameraView.isCameraEnabled()) {
      captureStatus = STATUS.NONE;
      return;
    }

    if (captureStatus == STATUS.CAPTURING) {
      return;
    }
    captureCountdown = DEBUG_COUNT_DOWN;
    pendingCapture = false;
    if (delay <= 0) {
      captureStatus = STATUS.CAPTURING;
      if (autoSaveEnabled && !previewManager.getSettings().isCaptureNormal()) {
        autoSaveAnimView.play();
      }

      cameraView.capture();

      // The beauty-hint hide waits 1000 ms when the screen flash is used and runs without delay
      // otherwise.
      cameraView.postDelayed(new HideBeautyHintRunnable(this), cameraView.isScreenFlash() ? 1000 : 0);
    } else {
      topMenu.startCountdown();
    }
  }

  @Override
  public void onCaptureResult(boolean result, String path) {
    setMenuVisible(true);
    if (!result || TextUtils.isEmpty(path)) {
      captureStatus = STATUS.NONE;
      return;
    }

    capturedPath = path;
    if (autoSaveEnabled) {
      previewManager.getParamStore().getCaptureFrameParam().save = true;
      previewManager.notifyListener(4);
    } else {
      if (imageViewerFeature.setImagePath(capturedPath, cameraView.getPictureRotation())) {
        displayMenu(4);
      } else {
        Logger.debug(TAG, "Display captured image failed!");
        FileUtil.delete(path);
        capturedPath = null;
        runOnUiThread(new CaptureFailedRunnable(this));
      }
    }
  }

  /**
   * True from a type 4 edit request until onFrameSaved; while set, back presses are ignored.
   */
  boolean editingCaptureFrame;

  @Override
  public void fadeOverlay(float alpha) {
    if (alpha == 0) {
      fadeView.setVisibility(View.GONE);
      if (cameraView != null && cameraView.isScreenFlash()) {
        setScreenBrightness(systemBrightness);
      }
    } else {
      fadeView.setAlpha(alpha);
      if (cameraView != null && cameraView.isScreenFlash()) {
        fadeView.setBackgroundColor(Color.parseColor("#fffdf5"));
        readSystemBrightness();
        setScreenBrightness(255);
      } else {
        fadeView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
      }
      fadeView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onFrameSaved(final String path) {
    Logger.debug(TAG, "onCaptureFrameSaved");
    captureStatus = STATUS.NONE;
    if (editingCaptureFrame) {
      editingCaptureFrame = false;
      if (currentMenu instanceof CaptureFrameMenu) {
        ((CaptureFrameMenu) currentMenu).setButtonsEnabled(true);
      }
      if (!TextUtils.isEmpty(path)) {
        File srcFile = new File(path);
        Uri srcUri = Uri.fromFile(srcFile);
        Intent intent = GalleryHelper.buildEditIntent(this, srcUri);
        intent.putExtra("from", "camera");
        startActivityWithCode(intent, 212);
      } else {
        ToastUtil.show(this, "Failed to edit image,please try again!");
      }
      return;
    }
    boolean sharing = isCaptureFrameMenuActive();
    Logger.debug(TAG, "Sharing. " + sharing);
    if (!sharing && cameraView != null) {
      cameraView.resumePreview();
    }

    if (TextUtils.isEmpty(path)) {
      return;
    }

    // Returning to the calling app: the file is copied into the EXTRA_OUTPUT Uri and the local
    // copy deleted. A missing Uri, an IOException or a SecurityException gives RESULT_CANCELED.
    // The activity finishes in every case.
    if (imageCaptureIntent) {
      Uri selectedImage = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      boolean result = false;
      if (selectedImage != null) {
        try {
          OutputStream os = getContentResolver().openOutputStream(selectedImage);
          File pf = new File(path);
          try {
          FileInputStream is = new FileInputStream(pf);
          try {
          // Copies in 512-byte chunks, flushing after each, until read returns 0 or less. A
          // 1,300,000 byte file takes 2540 reads.
          byte[] bytes = new byte[512];
          int count;
          while ((count = is.read(bytes)) > 0) {
            os.write(bytes, 0, count);
            os.flush();
          }
          } finally {
            is.close();
          }
          } finally {
            os.close();
          }
          if (pf.exists()) {
            pf.delete();
          }

          result =true;
        } catch (IOException e) {
          e.printStackTrace();
        } catch (SecurityException e) {
          e.printStackTrace();
          // SecurityException is also reported through Crashlytics.logException; IOException is
          // only printed.
          Crashlytics.logException(e);
        }
      }
      if (result) {
        setResult(RESULT_OK);
      } else {
        setResult(RESULT_CANCELED);
      }
      finish();
      return;
    }

    // Normal saves go into MediaStore first, then CaptureFrameRunnable runs with the sharing state
    // and path.
    saveAndInsertMedia(path, new CaptureFrameRunnable(this, sharing, path));
  }

  void saveAndInsertMedia(String path, final Runnable task) {
    // The image, or an .mp4 video into the Video table, is inserted with the current time, then
    // the scan and task run on the UI thread.
    long date = System.currentTimeMillis();
    Logger.debug(TAG, "Insert begin.");
    // Only a path ending exactly in ".mp4" takes the video branch, with three columns: date taken,
    // MIME type and file path.
    if (path.endsWith(".mp4")) {
      ContentValues values = new ContentValues(3);
      values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, date);
      values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
      values.put(MediaStore.Video.VideoColumns.DATA, path);
      getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    } else {
      CameraStorage.insertImage(path, date, 0, 0L,
          null, getContentResolver());
    }
    Logger.debug(TAG, "Insert end.");
    // The scan and the caller's task are handed to the UI thread together inside
    // MediaScanRunnable.
    runOnUiThread(new MediaScanRunnable(this, path, task));
  }

  @Override
  public void onPanelHidden() {
    setMenuVisible(false);
  }

  @Override
  public void openSettings() {
    SettingActivity.start(CameraActivity.this);
  }

  @Override
  public void setAutoSave(boolean autoSave) {
    autoSaveEnabled = autoSave;
  }

  @Override
  public boolean isImageCaptureIntent() {
    return imageCaptureIntent;
  }

  @Override
  public void onPreviewTap(float x, float y) {
    if (currentMenu != null && !currentMenu.isHidden()) {
      if (MenuModes.isSpecialMode(currentMenu.getMenuMode())) {
        return;
      }

      if (currentMenu.handleBackPress()) {
        return;
      }
    }

    if (cameraView != null && !cameraView.isCameraEnabled()) {
      return;
    }

    if (previewManager.getSettings().isTouchCapture()) {
      if (cameraView.getMode() == 0) {
        takePicture(previewManager.getSettings().getCountdown());
      } else {
        startVideoRecording(previewManager.getSettings().getCountdown());
      }
      return;
    }


    showPreviewOverlay();
    cameraView.focusAt(x, y);
  }

  @Override
  public synchronized void startVideoRecording(int delay) {

    Logger.debug(TAG, "takeVideo status " + captureStatus + " view_camera.isCameraEnable() " + cameraView.isCameraEnabled());
    if (captureStatus == STATUS.CAPTURING) {
      bottomMenu.onRecordButtonClick();
      return;
    }

    if (!hasEnoughStorage()) {
      SingleButtonDialog
          .newInstance(getResources().getString(R.string.main_video_no_enough_space))
          .show(getSupportFragmentManager(), "storage");
      return;
    }

    // Make sure camera is always enabled when record video.
    if (null != cameraView && !cameraView.isCameraEnabled()) {
      captureStatus = STATUS.NONE;
      return;
    }

    if (currentMenu != null && !currentMenu.isHidden()) {
      bottomMenu.setNotShowWheelViewAfterMenuClose();
      currentMenu.handleBackPress();
    }

    if (delay <= 0) {
      captureStatus = STATUS.CAPTURING;
      bottomMenu.onRecordButtonClick();
    } else {
      topMenu.startCountdown();
    }
  }

  /**
   * No action is taken on raw touch down or up; taps arrive through onPreviewTap.
   */
  @Override
  public void onTouchDown(MotionEvent e) {

  }

  @Override
  public void onTouchUp(MotionEvent e) {

  }

  /**
   * No action on swipe state changes.
   */
  @Override
  public void onSwipeStateChanged(boolean hidden) {
  }

}
