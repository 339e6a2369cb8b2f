/*
 * Horizontal mode picker with a seek bar for the virtual capture mode, writing each choice into
 * ModeState and pushing it with updateParams. initListener builds the list and adapter, and onShow
 * attaches the adapter and seek bar listeners of this package and runs refreshTask, which show
 * also reposts after the transition. Mode 5 puts the menu into its large size (sizeMode true),
 * other modes into the small size, and lastMode holds the mode active before mode 5.
 * releaseSeekBar leaves large size before the base class releases the seek bar.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.layoutmanager.FixBugLinearLayoutManager;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.menu.animation.LayoutAnimations;
import com.cydelor.selfiecam.params.mode.ModeState;

public class CaptureVirtualMenu extends MenuBase {
    /**
     * VirtualModeListener drops selections made within 600 ms of this time.
     */
    long lastSwitchTime;
    /**
     * Mode to restore when leaving large size; releaseSeekBar writes it back into ModeState.
     */
    int lastMode;
    /**
     * Only its parent's visibility is toggled, and only when it is non-null.
     */
    TextView anchorLabel;
    /**
     * True while large size is active; the seek bar handlers branch on it.
     */
    boolean sizeMode;

    private RecyclerView modeList;
    private CaptureModeAdapter modeAdapter;
    private final Runnable refreshTask;
    private long lastClickTime;

    public CaptureVirtualMenu(@NonNull Context context, ParamManager paramManager) {
        super(context, paramManager);
        this.sizeMode = false;
        this.refreshTask = new VirtualRefreshTask(this);
        // Starting at -1 makes the first tap pass isClickable.
        this.lastClickTime = -1L;
        this.menuMode = 7;
        setId(R.id.linear_capture_menu_container);
    }

    @Override
    public synchronized boolean isClickable() {
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime > 1000) {
            this.lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Large-size path: pushes live progress with sizeLarge set.
     */
    final void setModeProgress(int value) {
        ModeState state = this.paramManager.getParamStore().getModeState();
        state.sizeLarge = true;
        state.lastProgress = value;
        this.updateParams();
    }

    /**
     * Small-size path: SeekBarChangeHandler calls it on release to commit the final value.
     */
    final void setModeProgressByUser(int value) {
        ModeState state = this.paramManager.getParamStore().getModeState();
        state.progressCommitted = true;
        state.lastProgress = value;
        this.updateParams();
    }

    private void setNormalStyle() {
        this.seekBarLayout.setUIStyle(false);
        this.modeAdapter.setStyle(true);
    }

    /**
     * Restores the narrow seek bar margin, hides the anchor label's parent and shows the seek bar
     * anchor; setLargeSize does the reverse.
     */
    final void setSmallSize() {
        this.sizeMode = false;
        this.seekBarLayout.setSeekBarMarginLeft(R.dimen.capture_menu_bar_width);
        if (this.anchorLabel != null) {
            ((View)this.anchorLabel.getParent()).setVisibility(INVISIBLE);
        }
        this.seekBarLayout.setAnchorVisible(true);
    }

    final void setLargeSize() {
        this.sizeMode = true;
        this.seekBarLayout.setSeekBarMarginLeft(R.dimen.capture_menu_bar_large_width);
        if (this.anchorLabel != null) {
            ((View)this.anchorLabel.getParent()).setVisibility(VISIBLE);
        }
        this.seekBarLayout.setAnchorVisible(false);
    }

    @Override
    public void onShow() {
        // Listeners are recreated on each show. The adapter is refreshed before its selection is
        // restored from currentMode, and refreshTask then runs synchronously.
        this.modeAdapter.refresh();
        this.modeAdapter.setItemListener(new VirtualItemListener(this));
        this.seekBarLayout.setDecoration(new VirtualSeekBarDecoration(this));
        this.modeAdapter.setModeSelectListener(new VirtualModeListener(this));
        this.seekBarLayout.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
        ModeState state = this.paramManager.getParamStore().getModeState();
        this.modeAdapter.setSelectedMode(state.currentMode);
        this.refreshTask.run();
    }

    @Override
    public void releaseSeekBar() {
        Log.e("CaptureVirtualMenu", "onDestroy. mSizeMode=" + this.sizeMode);
        // When leaving large size, it records that large size ended and restores lastMode as both
        // current and saved mode before pushing. currentMode is set to 5 only after updateParams;
        // for example, with lastMode 2, updateParams sees mode 2 and currentMode is 5 on return.
        if (this.sizeMode) {
            this.setSmallSize();

            ModeState state = this.paramManager.getParamStore().getModeState();
            state.wasLarge = true;
            state.sizeDirty = true;
            state.sizeLarge = false;
            state.currentMode = this.lastMode;
            state.savedMode = state.currentMode;
            this.updateParams();
            state.currentMode = 5;
        }

        if (this.seekBarLayout != null) {
            // Detaches the decoration that onShow installed.
            this.seekBarLayout.setDecoration(null);
        }
        Crashlytics.log("CloseV");
        super.releaseSeekBar();
    }

    @Override
    protected void initView() {
        // Only inflates; views are looked up in initListener.
        LayoutInflater.from(context).inflate(R.layout.layout_capture_virtual_menu, this);
    }

    @Override
    protected void initListener() {
        modeList = findViewById(R.id.rv_capture_mode_list);
        // No item animator; the horizontal FixBugLinearLayoutManager and the decoration both refer
        // to the same adapter.
        modeList.setItemAnimator(null);
        modeList.setLayoutManager(new FixBugLinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        modeAdapter = new CaptureModeAdapter(this.getContext());
        modeList.addItemDecoration(new ModeItemDecoration(this.getContext(), modeAdapter));
        modeList.setAdapter(modeAdapter);
        modeList.setLayoutAnimation(LayoutAnimations.loadLayoutAnimation2(this.getContext()));
    }

    @Override
    public void onMenuHide() {
        // Returns early without paramManager; in preview nothing is restyled.
        if (paramManager == null) {
            return;
        }

        if (!preview) {
            setNormalStyle();
        }
    }

    /**
     * Receives true on touch start and false on release, and only in large size.
     */
    void saveHandState(boolean handState) {
        ModeState state = this.paramManager.getParamStore().getModeState();
        state.handDirty = true;
        state.handState = handState;
        this.updateParams();
    }

    @Override
    public void show(int transDuration) {
        // Applies the style before the base show, and reruns refreshTask transDuration ms later.
        onMenuHide();
        super.show(transDuration);
        postDelayed(this.refreshTask, transDuration);
    }

    /**
     * VirtualModeListener calls it with (true, true) when mode 5 is picked.
     */
    void saveSeekState(boolean lockUi, boolean showAnchor) {
        ModeState state = this.paramManager.getParamStore().getModeState();
        state.seekDirty = true;
        state.lockUi = lockUi;
        state.showAnchor = showAnchor;
        this.updateParams();
    }
}
