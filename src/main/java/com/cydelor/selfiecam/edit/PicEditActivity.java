/*
 * Runs the photo editing screen. onCreate builds the views and an EditManager, then starts a
 * processing thread; loadImage reads the path from the intent, decodes the image, copies it into a
 * temporary file and posts the result to the UI thread. The bottom main menu swaps sub-menus
 * through switchMenu. Parameter changes come back through onParamsChanged, which hands the mode
 * and sticker states to applyModeChanges and restoreState before the EditView refreshes. Saving
 * runs as a background task, and finish waits for both the loading and saving threads before
 * closing.
 */
package com.cydelor.selfiecam.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.cydelor.common.utils.CommonSettings;
import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.mediabridgelib.util.ThreadUtil;
import com.cydelor.selfiecam.CourseActivity;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.setting.CameraManager2;
import com.cydelor.selfiecam.common.BaseActivity;
import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.common.util.ActivityTracker;
import com.cydelor.selfiecam.common.util.FileUtil;
import com.cydelor.selfiecam.common.util.LoadingDialog;
import com.cydelor.selfiecam.common.util.ProgressDialog;
import com.cydelor.selfiecam.manager.ParamListener;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.menu.atmosphere.AtmosphereManager;
import com.cydelor.selfiecam.menu.atmosphere.AtmosphereMenu;
import com.cydelor.selfiecam.menu.beautyAndMakeup.BeautyAndMakeupMenu;
import com.cydelor.selfiecam.menu.captureframe.CaptureVirtualMenu;
import com.cydelor.selfiecam.menu.filter.FilterManager;
import com.cydelor.selfiecam.menu.filter.FilterMenu;
import com.cydelor.selfiecam.menu.item.MakeupItem;
import com.cydelor.selfiecam.menu.sticker.view.StickerMenu;
import com.cydelor.selfiecam.menu.effect.MakeupManager;
import com.cydelor.selfiecam.menu.effect.MakeupPathChecker;
import com.cydelor.selfiecam.params.mode.FilterModeState;
import com.cydelor.selfiecam.params.mode.ModeState;
import com.cydelor.selfiecam.params.mode.StickerModeState;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;
import com.cydelor.selfiecam.resource.model.StickerResource;
import com.cydelor.selfiecam.view.BaseMessageDialog;
import com.cydelor.selfiecam.view.SimpleMessageDialog;
import com.cydelor.selfiecam.widget.EditBottomLayout;
import com.cydelor.selfiecam.widget.SeekBarAnchor;
import com.cydelor.selfiecam.widget.SeekBarLayout;
import com.cydelor.selfiecam.widget.VirtualFeature;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class PicEditActivity extends BaseActivity implements View.OnClickListener, ParamListener {

    private static final String TAG = "PicEditActivity";
    private static final String KEY_PATH = "path";
    private static final String KEY_FROM = "from";
    private static final String FROM_CAMERA = "camera";
    private static final String TEMP_NAME_PREFIX = "picedit";
    private static final String TEMP_NAME_DATE_FORMAT = "yyyy_MM_dd_HH_mm_ss";
    /**
     * Used by switchMenu to delay showing a sub-menu until the previous menu's 200 ms hide has
     * run.
     */
    Handler handler = new Handler();
    // 编辑工具
    EditManager editManager;
    FrameLayout menuContainer;
    EditView renderView;
    SeekBarAnchor seekBarAnchor;

    VirtualFeature virtualFeature;
    // 当前菜单
    MenuBase currentMenu;
    MenuBase previousMenu;
    // 底部主菜单
    EditMainMenu mainMenu;
    private View toolbarView;
    // 自定义的限制区域
    private final Rect imageRect = new Rect();
    private final Rect seekBarRect = new Rect();
    private final Rect bottomMenuRect = new Rect();
    private final Rect containerRect = new Rect();

    private SeekBarLayout seekBarLayout;
    private EditBottomLayout bottomLayout;

    /**
     * Points at the source file at first, then at the temporary copy once loadImage has made it.
     */
    Uri imageUri;
    BaseMessageDialog exitDialog;
    /**
     * Set in loadImage when the intent's from extra equals the camera value.
     */
    private boolean fromCamera = false;

    final View.OnTouchListener anchorTouchListener = new ActivityTouchListener(this);

    /**
     * 导入到编辑器的图片
     */
    private File tempFile = null;
    final EditView.RenderCallback renderCallback = new EditProgressStateCallback(this);

    /**
     * 点击事件间隔
     */
    private static final int APP_CLICK_INTERVAL = 1000;
    /**
     * Starts at -1 so the first click always passes checkClickInterval.
     */
    private long lastClickTime = -1;

    private final View.OnTouchListener touchListener = new ActivityTouchListener(this);
    private final HashSet<Bitmap> bitmapPool = new HashSet<>();

    /**
     * Kept so startImageProcessing can refuse a second load and finish can wait for the running
     * one.
     */
    private Thread processThread;

    /**
     * Returned by LoadingDialog.startTask; finish joins it so the activity does not close in the
     * middle of a save.
     */
    private Thread saveThread;

    /**
     * Filter and strength that were active before a sticker with its own filter replaced a makeup
     * path; restoreState puts them back when the user clears the sticker.
     */
    private FilterWrapper savedFilter;
    private float savedFilterStrength;

    private void startImageProcessing() {
        if (processThread != null && processThread.isAlive()) return;
        // The progress dialog is shown before the thread starts, so it is visible for the whole
        // load.
        ProgressDialog.showProgress(this);
        processThread = new Thread(new LoadImageRunnable(this));
        processThread.start();
    }

    /**
     * Applies the sticker state after a change with param id 10. The flags are checked in the
     * order needClear, needChangeFilter, needChangeMakeup. Only the first flag that is set is
     * handled, and it is reset so the next change event does not repeat it. With no flag set, the
     * sticker's resources, filter and makeups are applied.
     */
    private void restoreState() {
        StickerModeState stickerModeState = editManager.getParamStore().getStickerState();
        StickerResource recentRes = stickerModeState.getSticker();
        // Nothing happens when no sticker has been chosen, even if a flag is set.
        if (null == recentRes) {
            return;
        }

        if (stickerModeState.needClear) { // 用户选择了None
            stickerModeState.needClear = false;
            renderView.setStickerRes("null");
            stickerModeState.setSticker(null);
            editManager.getParamStore().getStickerState().setSticker(null);
            SparseArray<MakeupItem> makeups = MakeupManager.getInstance()
                    .getStickerMakeups(getApplicationContext(), recentRes);
            renderView.removeMakeups(makeups);
            // The default filter replaces the sticker's filter, and ids 3 and 2 go back through
            // onParamsChanged; since neither is 7, 8 or 10, that call only refreshes the view and
            // does not re-enter this method.
            editManager.getParamStore().getFilterState().setFilter(FilterManager.getInstance().getDefaultFilter());
            onParamsChanged(3, 2);

            // Without a filter saved from an earlier makeup switch, the default filter stays.
            if (null == savedFilter) return;
            Log.e(TAG, "Restore filter=" + savedFilter.mRoot);
            FilterModeState filterModeState = editManager.getParamStore()
                    .getFilterState();
            filterModeState.setFilter(savedFilter);
            filterModeState.setStrength(savedFilterStrength);
            onParamsChanged(3);
        } else if (stickerModeState.needChangeFilter) { // 用户选择底下面的一个Sticker Mode
            stickerModeState.needChangeFilter = false;
            onParamsChanged(3);
        } else if (stickerModeState.needChangeMakeup) { // 调节妆容
            stickerModeState.needChangeMakeup = false;
            SparseArray<MakeupItem> recentMakeups = MakeupManager.getInstance()
                    .getStickerMakeups(getApplicationContext(), recentRes);
            // Each makeup of the sticker is given the strength stored in the sticker state before
            // the set is sent to the view.
            for (int i = 0; i < recentMakeups.size(); i++) {
                MakeupItem makeup = recentMakeups.valueAt(i);
                makeup.setStrength(stickerModeState.getStrength(0.6F));
            }
            renderView.setMakeups(recentMakeups, true);
            onParamsChanged(3);
        } else {
            String resPath = recentRes.getStickerResPath(this);
            Log.e(TAG, "Sticker res path=" + resPath);
            // A sticker without a resource path, or with the path already shown, changes nothing.
            if (TextUtils.isEmpty(resPath)) {
                Log.e(TAG, "Sticker res path is NULL!");
                return;
            }
            String prev = renderView.getCurrStickerRs();
            if (resPath.equals(prev)) {
                Log.e(TAG, "Same sticker res path!");
                return;
            }
            renderView.setStickerRes(resPath);
            //Filters
            FilterWrapper filter = MakeupManager.getInstance()
                    .getStickerFilter(getApplicationContext(), recentRes);
            if (null != filter) {
                FilterModeState filterModeState = editManager.getParamStore()
                        .getFilterState();
                // When the sticker shown before is a makeup path, the current filter and its
                // strength are saved for a later restore, and the stored makeup parameters are
                // reapplied to the view.
                if (MakeupPathChecker.isMakeupPath(prev)) {
                    FilterWrapper recentFilter = filterModeState.getFilter();
                    if (null != recentFilter) {
                        savedFilter = recentFilter;
                        savedFilterStrength = filterModeState
                                .getStrength(0.5F);
                        Log.e(TAG, "Covered filter=" + savedFilter.mRoot
                                + ", strength=" + savedFilterStrength);
                        filterModeState.setFilter(null);
                    }
                    renderView.restoreMakeups(editManager.getParamStore().getMakeupParam()
                            .getParams()); // 还原美妆效果
                }
                // The sticker's filter becomes the current one, and the strength the filter state
                // reports is written back with it.
                filterModeState.setFilter(filter);
                filterModeState.setStrength(
                        filterModeState.getStrength(0.5F));
            }
            //Makeups
            SparseArray<MakeupItem> oldMakeups = MakeupManager.getInstance().getMakeupsForPath(prev);
            renderView.removeMakeups(oldMakeups);
            SparseArray<MakeupItem> makeups = MakeupManager.getInstance().getStickerMakeups(getApplicationContext(), recentRes);
            Log.e(TAG, "Sticker makeup size=" + makeups.size());
            renderView.setMakeups(makeups);
            onParamsChanged(3);
        }
    }

    /**
     * Handles one pending mode-state request per call, checked in the order video, hand switch,
     * seek lock, committed progress, size change and rubber size. Each flag is cleared before it
     * is acted on, so a refresh caused by the action does not trigger it again.
     */
    private void applyModeChanges() {
        ModeState modeState = editManager.getParamStore().getModeState();
        if (modeState.videoRequested) {
            modeState.videoRequested = false;

            openCourse();
        } else if (modeState.handDirty) {
            modeState.handDirty = false;

            // handState and lockUi are one-shot values: they are read, then reset to false.
            virtualFeature.setSwitch(modeState.handState);
            modeState.handState = false;
        } else if (modeState.seekDirty) {
            modeState.seekDirty = false;
            boolean enabled = modeState.lockUi;
            modeState.lockUi = false;
            // The virtual guide is started only the first time locking is enabled; CameraManager2
            // records that it has been shown.
            if (enabled && !CameraManager2.getInstance().isVirtualGuideShown()) {
                virtualFeature.startGuide();
                CameraManager2.getInstance().setVirtualGuideShown(true);
            }
            virtualFeature.setVirtualEnabled(enabled, modeState.showAnchor);
        } else if (modeState.progressCommitted) {
            modeState.progressCommitted = false;

            Log.e(TAG, "Virtual. progress=" + modeState.lastProgress);
            final int previous = modeState.lastProgress;
            // A default choice resets through a loading dialog; otherwise the progress goes to a
            // loading dialog only when applyProgress accepts it.
            if (modeState.defaultSelected) {
                modeState.defaultSelected = false;
                LoadingDialog.showAndRun(this, false, new ResetCallback(this));
            } else {
                if (!virtualFeature.applyProgress(previous)) {
                    return;
                }

                LoadingDialog.showAndRun(this, false, new ApplyIndexCallback(this, previous));
            }
        } else if (modeState.sizeDirty) {
            // The mode and progress are read before the flags are cleared and are handed to the
            // callback that runs behind the loading dialog.
            final int previousType = modeState.currentMode;
            final int previous = modeState.lastProgress;
            modeState.sizeDirty = false;
            if (modeState.sizeLarge) {
                modeState.sizeLarge = false;
                virtualFeature.setRubberSize(previous);
            }
            boolean isOrigin = modeState.wasLarge;
            modeState.wasLarge = false;
            if (virtualFeature.applyType(previousType, isOrigin)) {
                LoadingDialog.showAndRun(this, false,
                        new ApplyTypeCallback(this, previousType,
                                previous));
            }
        } else if (modeState.sizeLarge) {
            modeState.sizeLarge = false;
            virtualFeature.setRubberSize(modeState.lastProgress);
        }
    }

    private void openCourse() {
        Intent courseIntent = new Intent(this, CourseActivity.class);
        // An empty path and isAuto false are sent to CourseActivity.
        courseIntent.putExtra(KEY_PATH, "");
        courseIntent.putExtra("isAuto", false);
        startActivity(courseIntent);
    }

    private void saveImage() {
        saveThread = LoadingDialog
                .startTask(this, new SaveImageCallback(this));
    }

    private void showExitDialog() {
        exitDialog = SimpleMessageDialog.newInstance(this,
                getResources().getString(2131624088));
        exitDialog.show(getSupportFragmentManager(), "exit");
        exitDialog.setCallback(new ExitDialogCallback(this));
    }

    /**
     * Shifts the seek bar and anchor rects down by the bottom layout's top before testing them
     * against imageRect. For example, a seek bar top of 20 in a layout whose top is 1500 is tested
     * at 1520. contains needs the whole rect inside, so a partly overlapping seek bar counts as
     * outside.
     */
    final void checkArea() {
        Rect tempRect = new Rect(seekBarRect);
        tempRect.offset(0, bottomLayout.getTop());

        Rect anchorRect = new Rect(seekBarLayout.getAnchorRect());
        anchorRect.offset(0, bottomLayout.getTop());

        Log.e(TAG, "checkArea. SeekBar=" + tempRect + ", image=" + imageRect
                + ", anchor=" + anchorRect);

        if (imageRect.contains(tempRect)) {
            seekBarLayout.setInsideImage(true);
        } else {
            seekBarLayout.setInsideImage(false);
        }

        if (imageRect.contains(anchorRect)) {
            seekBarAnchor.setImageResource(2131230984);
        } else {
            seekBarAnchor.setImageResource(2131230983);
        }

        // The bottom-menu area starts below the render view and the container area at the
        // container's top; both run down to the full screen height.
        bottomMenuRect.set(renderView.getLeft(), renderView.getBottom(),
                renderView.getRight(), ScreenSizeUtil.getFullScreenHeight());
        Log.e(TAG, "checkArea. bottom menu rect=" + bottomMenuRect
                + ", dp_159=" + getResources().getDimension(2131165384));

        // virtualFeature receives the same image area used for the tests above.
        virtualFeature.setImageArea(imageRect);

        containerRect.set(menuContainer.getLeft(), menuContainer.getTop(),
                menuContainer.getRight(), ScreenSizeUtil.getFullScreenHeight());
    }

    /**
     * The field is cleared after deletion so a second call does nothing.
     */
    final void deleteTempFile() {
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindAnchorTouch() {
        seekBarAnchor.setOnTouchListener(anchorTouchListener);
    }

    private void initMenuListeners() {
        mainMenu.setMenuItemClickInterceptor(
                new MenuItemClickInterceptor(this));
        mainMenu.setOnEditMenuSelectedListener(
                new EditMenuSelectedListener(this));
        mainMenu.post(new MenuPostRunnable(this));
    }

    private void initEditor() {
        renderView.setEditorManager(editManager);
    }

    /**
     * Finds the views and wires them together: the anchor is attached to the seek bar layout and
     * the render view to the virtual feature before any menu is shown.
     */
    private void initViews() {
        renderView = findViewById(R.id.render_view);
        mainMenu = findViewById(R.id.edit_menu);
        menuContainer = findViewById(R.id.menu_container);
        toolbarView = findViewById(R.id.toolbar);
        seekBarAnchor = findViewById(R.id.seek_anchor);

        seekBarLayout = findViewById(R.id.seek_layout);
        seekBarLayout.lockUIStyle();
        seekBarLayout.setAnchor(seekBarAnchor);
        seekBarLayout.setSeekBarMargin(2131165654, 2131165654);

        bottomLayout = findViewById(R.id.bottom_layout);

        virtualFeature = findViewById(R.id.virtual_feature);
        virtualFeature.setEditRenderView(renderView);
        findViewById(R.id.save_button).setOnClickListener(this);
        findViewById(R.id.close_button).setOnClickListener(this);

        renderView.setOnImageAreaListener(createLayoutListener(imageRect));
        seekBarLayout.setLayoutChangeListener(createLayoutListener(seekBarRect));
    }

    /**
     * Reads the path and source from the intent, decodes the image, copies the file into the app's
     * files area, and posts the bitmap with an error id to the UI thread.
     */
    final void loadImage() {
        Logger.log(TAG, "开始加载图片！.");
        Bitmap tempBitmap = null;
        tempFile = null;
        String path = getIntent().getStringExtra(KEY_PATH);
        String from = getIntent().getStringExtra(KEY_FROM);
        if (FROM_CAMERA.equals(from)) {
            fromCamera = true;
        }
        // The first error id stays when the path is empty or decoding fails, and it is also passed
        // on when loading succeeds; a missing or zero-length file replaces it.
        int errorId = 2131624104;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                errorId = 2131624105;
            } else if (file.length() <= 0) {
                errorId = 2131624106;
            } else {
                imageUri = Uri.fromFile(file);
                // The bitmap is decoded from the original file before the copy is made.
                tempBitmap = editManager.loadBitmap(imageUri);
                if (tempBitmap != null) {
                    // This local shadows the field, which is set only if the copy succeeds, so
                    // deleteTempFile removes only a copy the activity made; on success imageUri
                    // points at the copy.
                    File tempFile = new File(
                            createTempFilePath(this, imageUri));
                    if (FileUtil.copyFile(new File(path),
                            tempFile.getAbsolutePath(), false)) {
                        this.tempFile = tempFile;
                        imageUri = Uri.fromFile(tempFile);
                    } else {
                        Logger.log(TAG, "拷贝图片失败!");
                    }
                }
            }
        }
        runOnUiThread(new ImageLoadedRunnable(this, tempBitmap, errorId));
    }

    @Override
    public void finish() {
        Logger.log(TAG, "finish");
        // Joining blocks the calling thread until image processing and saving end, so the activity
        // does not finish while they still use its state.
        if (processThread != null && processThread.isAlive()) {
            Logger.log(TAG, "wait...等待图片处理完成");
            ThreadUtil.joinThreadSilently(processThread);
            processThread = null;
            Logger.log(TAG, "finish...图片处理完成");
        }

        if (saveThread != null && saveThread.isAlive()) {
            Logger.log(TAG, "wait...等待图片保存完成");
            ThreadUtil.joinThreadSilently(saveThread);
            saveThread = null;
            Logger.log(TAG, "finish...图片保存完成");
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {

        // Clicks are debounced first; the save button does nothing when hasAnyParam reports no
        // edit.
        if (!checkClickInterval()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        if (v.getId() == R.id.save_button) {
            if (editManager.hasAnyParam()) {
                Analytics.onEventWithParams(getApplicationContext(), "edit_save_click",
                        editManager.collectParams());
                saveImage();
            }
        } else if (v.getId() == R.id.close_button) {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when BaseActivity's onCreate
        // runs.
        isEditPage = true;
        ActivityTracker.INSTANCE.onCreate(TAG);
        super.onCreate(savedInstanceState);
        Analytics.onEvent(getApplicationContext(), "edit_show");

        CommonSettings.setDebugMode(false);

        setContentView(2131493039);
        // The manager exists before the views are set up because initEditor and the menus use it;
        // loading starts last, once the views are found.
        editManager = new EditManager(this);
        editManager.setListener(this);

        initViews();
        initMenuListeners();
        initEditor();
        bindAnchorTouch();
        // A restored exit dialog gets its callback back, as the permission dialogs do.
        Fragment restoredExit = getSupportFragmentManager().findFragmentByTag("exit");
        if (restoredExit instanceof BaseMessageDialog) {
            exitDialog = (BaseMessageDialog) restoredExit;
            exitDialog.setCallback(new ExitDialogCallback(this));
        }

        startImageProcessing();
    }

    @Override
    protected void onDestroy() {
        Crashlytics.log("edit_hide");
        ActivityTracker.INSTANCE.onDestroy(TAG);

        // Views and menus are released before their references are dropped; renderView is set to
        // null so later onParamsChanged calls return early.
        virtualFeature.release();
        renderView.release();
        if (currentMenu != null) {
            currentMenu.releaseSeekBar();
        }
        if (previousMenu != null) {
            previousMenu.releaseSeekBar();
        }

        menuContainer.removeAllViews();

        currentMenu = null;
        previousMenu = null;
        renderView = null;

        // onPause recycles the manager's cached bitmap, and the listener is cleared so no further
        // changes reach this activity.
        editManager.onPause();
        editManager.setListener(null);
        editManager = null;

        seekBarLayout.setLayoutChangeListener(null);

        AtmosphereManager.getInstance().setCurrent(null, -1);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityTracker.INSTANCE.onPause(TAG);

        virtualFeature.pause();
        renderView.onPause();

        if (currentMenu != null) {
            currentMenu.onReset();
        }

        editManager.applyAllMenus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.INSTANCE.onResume(TAG);

        editManager.onResume();
        renderView.onResume();
        if (null != currentMenu) {
            currentMenu.onResume();
        }

        virtualFeature.resume();
    }

    /**
     * Shows or hides the edit progress.
     */
    final void sendMsgBroadCastProgress(boolean show) {
        // GONE hides the progress view without reserving layout space.
        findViewById(R.id.edit_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    final void finishWithResult(int resultCode) {
        setResultAndFinish(resultCode, null);
    }

    private View.OnLayoutChangeListener createLayoutListener(Rect rect) {
        return new CropBoundsListener(this, rect);
    }

    /**
     * Asks the media scanner, by broadcast, to index the file at the path.
     */
    public void scanMediaFile(String path) {
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }

    /**
     * Builds a path of the form filesDir/picedit/timestamp plus extension. A file URI takes the
     * extension from its path, so photo.jpg gives .jpg; a content URI gets .jpg or .png from its
     * MIME type and no extension for other types. The name has one-second resolution, so two calls
     * in the same second give the same path.
     */
    private static String createTempFilePath(Context context, Uri fromUri) {
        String extension;
        if (fromUri.toString().startsWith("file")) {
            extension = MimeTypeMap.getFileExtensionFromUrl(fromUri.getEncodedPath());
        } else {
            String type = context.getContentResolver().getType(fromUri);
            if ("image/jpeg".equalsIgnoreCase(type)) {
                extension = "jpg";
            } else if ("image/png".equalsIgnoreCase(type)) {
                extension = "png";
            } else {
                extension = "";
            }
        }

        // The dot is added only when an extension was found.
        if (!"".equals(extension)) {
            extension = "." + extension;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(TEMP_NAME_DATE_FORMAT);
        String fileName = dateFormat.format(new Date());
        return context.getFilesDir().getAbsolutePath() + File.separator + TEMP_NAME_PREFIX
                + File.separator + fileName + extension;
    }

    /**
     * 点击事件防抖动
     */
    public synchronized boolean checkClickInterval() {

        // Returns true only when more than 1000 ms have passed since the last accepted click, and
        // a rejected click does not move lastClickTime. Example: a click accepted at 5000 makes
        // one at 5800 fail and one at 6001 pass.
        boolean judge = false;
        long cur_time = System.currentTimeMillis();
        if (cur_time - lastClickTime > APP_CLICK_INTERVAL) {
            lastClickTime = cur_time;
            judge = true;
        }

        return judge;
    }

    /**
     * Runs the handlers for ids 7 and 10, marks id 8 as an edit, then refreshes the view with all
     * the given ids. For example, (7, 8) applies the mode state, sets changed and refreshes with
     * both ids.
     */
    @Override
    public void onParamsChanged(int... paramIds) {
        if (paramIds == null || paramIds.length == 0) return;

        // After onDestroy renderView is null, so late changes are ignored.
        if (renderView == null) return;

        Log.e(TAG, "Param Changed.");
        for (int paramId : paramIds) {
            if (paramId == 7) {
                applyModeChanges();
            }
            if (paramId == 10) {
                restoreState();
            }
            // An atmosphere is an edit like any other, so the photo can be saved.
            if (paramId == 8) {
                editManager.setChanged(true);
            }
        }

        renderView.refresh(paramIds);
    }

    final void setResultAndFinish(int resultCode, Intent data) {
        // Any result other than OK deletes the temporary copy; an OK result keeps it.
        if (resultCode != Activity.RESULT_OK) {
            deleteTempFile();
        }

        setResult(resultCode, data);
        finish();
    }

    /**
     * Copies the render view's original bitmap into a mutable ARGB_8888 bitmap and hands it to the
     * callback, or null when copying fails. Without a callback, manager or view, the callback is
     * not called.
     */
    private void requestOriginalCopy(ResultCallback<Bitmap> originCallback) {
        if (originCallback == null || editManager == null) return;
        if (renderView == null) return;

        Bitmap origin = renderView.getOrigin();

        long s1 = System.currentTimeMillis();
        Bitmap copy = origin.copy(Bitmap.Config.ARGB_8888, true);
        long elapse = System.currentTimeMillis() - s1;
        Log.e(TAG, "Prepare new bitmap. elapse=" + elapse + "ms.");

        if (copy != null) {
            originCallback.accept(copy);
        } else {
            Logger.log(TAG, "New bitmap failed.");
            originCallback.accept(null);
        }
    }

    /**
     * Returns false for every mode, so switchMenu always releases the old menu and leaves
     * previousMenu unset.
     */
    private static boolean shouldKeepMenu(int menuMode) {
        return false;
    }

    final void applyMenuMode(int menuMode) {
        seekBarAnchor.setMenuMode(menuMode);
        if (renderView != null) {
            renderView.onMenuModeChanged(menuMode);
        }

        // Modes 3 and 9, the filter and beauty-and-makeup menus in switchMenu, use one bottom
        // height dimension; every other mode uses the other.
        int heightId = (menuMode != 3 && menuMode != 9) ? 2131165472 : 2131165501;
        int bottomHight = getResources()
                .getDimensionPixelOffset(heightId);
        // The layout height is changed in place, and requestLayout applies it.
        bottomLayout.getLayoutParams().height = bottomHight;
        bottomLayout.requestLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    final void switchMenu(int newMenuMode) {
        // Selecting the mode already shown does nothing.
        if (currentMenu != null
                && currentMenu.getMenuMode() == newMenuMode) return;

        if (currentMenu != null) {
            if (shouldKeepMenu(newMenuMode)) {
                previousMenu = currentMenu;
                previousMenu.saveSeekBar();
            } else {
                // The old menu's seek bar is released and its view removed before the new menu is
                // added to the container.
                seekBarLayout.setVisibility(View.INVISIBLE);
                currentMenu.releaseSeekBar();
                menuContainer.removeAllViews();
            }
        }

        switch (newMenuMode) {
            case 3: {
                currentMenu = new FilterMenu(this, editManager);
            }
            break;

            case 7: {
                currentMenu = new CaptureVirtualMenu(this, editManager);
                // The virtual capture menu starts its seek bar at 50.
                seekBarLayout.setDefaultValue(50);
            }
            break;

            case 8: {
                currentMenu = new AtmosphereMenu(this, editManager);
            }
            break;

            case 9: {
                currentMenu = new BeautyAndMakeupMenu(this, editManager);
            }
            break;

            case 10: {
                currentMenu = new StickerMenu(this, editManager);
            }
            break;
        }

        // The new menu gets the mode's layout and is added to the container; only then does it
        // receive the seek bar layout and onShow.
        if (currentMenu != null) {
            applyMenuMode(newMenuMode);
            seekBarAnchor.setVisibility(View.VISIBLE);
            menuContainer.addView(currentMenu);
            currentMenu.setSeekBarLayout(seekBarLayout);
            currentMenu.onShow();

            if (shouldKeepMenu(newMenuMode)) {
                animateToolbar(true);
                animateMainMenu(true);
                previousMenu.hide(200);
                // The sub-menu is shown after the 200 ms the previous menu takes to hide.
                handler.postDelayed(new ShowSubMenuRunnable(this), 200);
            }
        }
    }

    private void animateMainMenu(boolean hide) {
        if (!hide) {
            mainMenu.animate().translationY(0)
                    .setDuration(200).start();
        } else {
            // Hiding scales the 200 ms by the main menu's share of the container height; for
            // example, 300 of 600 pixels gives 100 ms. The scaling is skipped when the container
            // is not taller than the main menu.
            long duration = 200;
            int menuHeight = menuContainer.getHeight();
            if (menuHeight > 0 && menuHeight > mainMenu.getHeight()) {
                float pct = (mainMenu.getHeight() * 1f) / menuHeight;
                duration *= pct;
            }
            mainMenu.animate().translationY(mainMenu.getHeight())
                    .setDuration(duration).start();
        }
    }

    final void animateToolbar(boolean hide) {
        if (!hide) {
            toolbarView.animate().translationY(0)
                    .setDuration(200).start();
        } else {
            // Hiding moves the toolbar up by its own height.
            toolbarView.animate().translationY(-toolbarView.getHeight())
                    .setDuration(200).start();
        }
    }

    /**
     * Stores the changed flag in the manager and refreshes the view with id 7.
     */
    final void setSavingState(boolean changed) {
        if (editManager != null) {
            editManager.setChanged(changed);
        }
        if (renderView != null) {
            renderView.refresh(7);
        }
    }

}
