/*
 * Builds a camera menu panel with a beauty tab and a makeup tab that share the seek bar inherited
 * from the base menu. initView inflates the layout, initListener looks up views and wires the
 * tabs, and onShow binds data through bindBeautyData then bindMakeupData, so lookups must come
 * before binding. applyBeautyStyle and applyMakeupStyle restyle the panel for preview versus
 * non-preview and for the camera scale. Beauty edits go into the shared beautyParam and makeup
 * edits into the makeup param list, and each edit is announced through
 * paramManager.notifyListener, with 1 after beauty changes and 2 after makeup changes. The makeup
 * tab has two levels, a category list and a main panel of items, swapped by animateSubMenu;
 * levelAnimating blocks the makeup header buttons until the listener chain it starts clears the
 * flag.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DisplayUtil;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.layoutmanager.FixBugLinearLayoutManager;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.menu.animation.LayoutAnimations;
import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;
import com.cydelor.selfiecam.menu.beauty.FunctionAdapter;
import com.cydelor.selfiecam.menu.beauty.FunctionItemDecoration;
import com.cydelor.selfiecam.menu.makeup.MakeupNameMapper;
import com.cydelor.selfiecam.menu.category.adapter.CategoryAdapter;
import com.cydelor.selfiecam.menu.category.adapter.MakeupItemAdapter;
import com.cydelor.selfiecam.params.mode.BeautyParam;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.view.NoticeDialog2;
import com.cydelor.selfiecam.widget.SeekBarLayout;

public class BeautyAndMakeupMenu extends MenuBase implements View.OnClickListener {

    /**
     * -1 means no beauty function is selected: applyBeautyProgress ignores input and a beauty-tab
     * click hides the seek bar. bindBeautyData replaces it only with a stored id above 0.
     */
    int functionId = -1;
    /**
     * Starts true to match beautyTab.setSelected(true) in initListener. ProgressTextFormatter and
     * scheduleSeekBarVisibility branch on it.
     */
    boolean beautyTabSelected = true;
    /**
     * Key passed to the makeup param list's get by applyMakeupStrength, updateMakeupSeekBar and
     * LevelTwoEnterListener. The makeup-tab click sets a default strength only when it is 0 or
     * more.
     */
    int selectedMakeupIndex = -1;

    private OnSwitchListener switchListener;

    // beauty
    private TextView titleView;
    private ImageView titleIcon;
    private RecyclerView beautyList;
    FunctionAdapter beautyAdapter;
    private ImageView backButton;
    BeautyParam beautyParam;
    NoticeDialog2 resetDialog;

    private View beautyPanel;
    private View makeupPanel;
    private TextView beautyTab;
    private TextView makeupTab;
    private LinearLayout tabContainer;
    private View bottomBar;

    ////// MAKEUP //////
    ImageView subBackButton;
    private ImageView subMenuIcon;
    LinearLayout mainPanel;
    RecyclerView categoryList;
    RecyclerView itemList;
    TextView clearButton;
    NoticeDialog2 clearDialog;

    CategoryAdapter categoryAdapter;
    MakeupItemAdapter itemAdapter;
    /**
     * Set by animateSubMenu and cleared only at the end of the next level's entry animation, by
     * LevelOneEnterListener or LevelTwoEnterListener.
     */
    boolean levelAnimating;
    /**
     * This field and the formatter below are kept so restoreSeekBar can reattach them after the
     * base class restores the seek bar.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private SeekBarLayout.ProgressFormatter progressTransformer;


    public BeautyAndMakeupMenu(@NonNull Context context, ParamManager paramManager) {
        super(context, paramManager);
        menuMode = 9;
    }

    @Override
    public void onClick(View view) {
        // Back, reset and tab clicks are handled before the levelAnimating check, so they still
        // work mid-animation. The makeup header ids are checked after it, and the two id sets are
        // disjoint, so a click matches at most one branch.
        if (view.getId() == R.id.btn_back) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (view.getId() == R.id.btn_reset) {
            showResetDialog();

        } else if (view.getId() == R.id.beauty_tab) {   // 美肤tab
            beautyTabSelected = true;
            beautyPanel.setVisibility(VISIBLE);
            makeupPanel.setVisibility(GONE);
            beautyTab.setSelected(true);
            makeupTab.setSelected(false);

            if (switchListener != null) {
                switchListener.onModeChanged(11);
            }

            // notify beauty changed
            paramManager.notifyListener(new int[] { 1 });

            // functionId may still be -1 here, and the default lookup receives it unchanged.
            seekBarLayout.setDefaultValue(BeautyDefaults.getDefaultValue(preview, functionId));

            // beautyParam stays null until bindBeautyData runs, so before onShow this click leaves
            // the seek bar alone.
            if (beautyParam != null) {
                if (functionId != -1) {
                    seekBarLayout.setVisibility(VISIBLE);
                    seekBarLayout.setProgress(beautyParam.getProgress(), false);
                } else {
                    seekBarLayout.setVisibility(GONE);
                }
            }
        } else if (view.getId() == R.id.makeup_tab) {
            beautyTabSelected = false;
            // The beauty panel goes INVISIBLE, keeping its layout space, while the beauty branch
            // makes the makeup panel GONE.
            beautyPanel.setVisibility(INVISIBLE);
            makeupPanel.setVisibility(VISIBLE);
            beautyTab.setSelected(false);
            makeupTab.setSelected(true);

            if (switchListener != null) {
                switchListener.onModeChanged(12);
            }

            // Makeup categories cannot be picked while a sticker is applied.
            categoryAdapter.setItemsEnabled(!paramManager.hasSticker());

            if (selectedMakeupIndex >= 0) {
                // Stored strengths are fractions and the seek bar uses 0 to 100, so a default of
                // 0.5f becomes 50. The cast truncates any remainder.
                int defaultValue = (int) (MakeupNameMapper.getDefaultStrength(selectedMakeupIndex) * 100.0f);
                seekBarLayout.setDefaultValue(defaultValue);
            }

            updateMakeupSeekBar();
        }

        // if in animation, then can't jump
        if (levelAnimating) {
            return;
        }

        //////// MAKEUP MENU ////////
        if (view.getId() == R.id.btn_back2) {
            if (closeListener != null) {
                closeListener.onClose();
            }

        } else if (view.getId() == R.id.title_icon2) {
            // The makeup title icon collapses from the item panel back to the category list.
            animateSubMenu(false);
        } else if (view.getId() == R.id.btn_reset2) {   // clear makeup
            showClearDialog();
        }

    }

    public void setOnBeautyOrMakeupSwitchListener(OnSwitchListener listener) {
        switchListener = listener;

    }

    /**
     * Requires bindBeautyData to have run, because beautyParam is set there. The function id is
     * written before the progress, the adapter re-selects the function, and updateResetButton then
     * notifies and refreshes the reset button.
     */
    final void applyBeautyProgress(int progress) {
        if (functionId < 0) {
            return;
        }

        Log.e("BeautyAndMakeupMenu", "handleProgress. progress=" + progress);

        // notify listener and update page
        beautyParam.setFunctionId(functionId);
        beautyParam.setProgress(progress);

        beautyAdapter.selectFunction(functionId);
        updateResetButton();
    }

    /**
     * Inverse of the times-100 used for display: a progress of 75 becomes a strength of 0.75. If
     * there is no makeup under selectedMakeupIndex, nothing is written or notified.
     */
    final void applyMakeupStrength(int progress) {
        Makeup makeup = paramManager.getParamStore().getMakeupParam().getParams().get(selectedMakeupIndex);

        if (makeup != null) {
            float strength = progress * 1.0f / 100.0f;
            makeup.setStrength(strength);
            paramManager.notifyListener(new int[] { 2 });
        }

    }

    /////////////////// MAKEUP ///////////////////
    final void selectMakeup(int index) {
        itemAdapter.setCategory(index);
        Makeup makeup = paramManager.getParamStore().getMakeupParam().getParams().get(index);
        String mp = makeup == null ? "" : makeup.getPath();
        itemAdapter.setSelectedPath(mp);
        itemList.scrollToPosition(itemAdapter.getSelectedPosition());

        if (seekBarLayout != null) {
            int defaultValue = (int) (MakeupNameMapper.getDefaultStrength(index) * 100.0f);
            seekBarLayout.setDefaultValue(defaultValue);
        }
    }

    /////////////////// MAKEUP ///////////////////

    /**
     * When beauty reset button pressed, or seekbar changes
     *
     *  1. 通知更新
     *  2. 更新按钮状态
     */
    final void updateResetButton() {
        paramManager.notifyListener(new int[] { 1 });

        // Reset visibility is managed only in preview; applyBeautyStyle hides the button outright
        // otherwise. INVISIBLE rather than GONE keeps the header layout steady.
        if (preview) {
            if (paramManager.isBeautyChanged()) {
                findViewById(R.id.btn_reset).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.btn_reset).setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Does nothing before paramManager exists. Preview mode styles the header by camera scale;
     * other modes pin the panel to the top with a transparent background and no back or reset
     * button.
     */
    private void applyBeautyStyle() {
        if (paramManager == null) {
            return;
        }

        if (preview) {
            backButton.setVisibility(VISIBLE);

            float scale = paramManager.getCameraScale();
            // Exact float equality: only a scale equal to 1.7777778F picks the _169 resources, and
            // any other value falls to the default set.
            if (scale == 1.7777778F) {
                findViewById(R.id.bottom_panel).setBackgroundColor(getContext().getResources()
                        .getColor(R.color.full_beauty_bg_169));
                backButton.setImageResource(R.mipmap.beauty_header_back_169);
                titleIcon.setImageResource(R.mipmap.ic_clear_169);
                titleView.setTextColor(context.getResources().getColorStateList(R.color.white_1_76a29));
                beautyAdapter.setLightStyle(false);
                beautyTab.setTextColor(context.getResources().getColorStateList(R.color.white_1_76a48));
                makeupTab.setTextColor(context.getResources().getColorStateList(R.color.white_1_76a48));

                bottomBar.setBackgroundColor(context.getResources().getColor(R.color.custom_panel_bg_169));

            } else {
                findViewById(R.id.bottom_panel).setBackgroundColor(Color.WHITE);
                backButton.setImageResource(R.mipmap.beauty_header_back);
                titleIcon.setImageResource(R.mipmap.ic_clear);
                titleView.setTextColor(context.getResources().getColorStateList(R.color.beauty_title_color));
                beautyAdapter.setLightStyle(true);
                beautyTab.setTextColor(context.getResources().getColorStateList(R.color.white_1_11746a4));
                makeupTab.setTextColor(context.getResources().getColorStateList(R.color.white_1_11746a4));

                bottomBar.setBackgroundColor(context.getResources().getColor(R.color.custom_panel_bg));
            }

            seekBarLayout.setUIStyle(true);
        } else {
            backButton.setVisibility(GONE);
            findViewById(R.id.btn_reset).setVisibility(GONE);

            View panel = findViewById(R.id.bottom_panel);
            FrameLayout.LayoutParams bottomPanelLayoutParams =
                    (FrameLayout.LayoutParams) panel.getLayoutParams();

            // The layout params object is changed in place, and applyLayoutMargin below then sets
            // the margin from the full-menu height.
            bottomPanelLayoutParams.gravity = Gravity.TOP;
            ((RelativeLayout)panel).setGravity(Gravity.TOP);

            panel.setBackgroundColor(getResources().getColor(R.color.full_panel_bg_transparent));
            applyLayoutMargin(panel, getDimensionOffset(R.dimen.full_bottom_menu_height));

            beautyAdapter.setLightStyle(true);

            seekBarLayout.setUIStyle(true);
            bottomBar.setBackgroundColor(context.getResources().getColor(R.color.custom_panel_bg));
        }
    }

    /**
     * Mirrors applyBeautyStyle for the makeup header. The clear button is also disabled with
     * dimmed text and icon while a sticker is applied, and in non-preview mode the clear button is
     * hidden.
     */
    private void applyMakeupStyle() {
        if (paramManager == null) {
            return;
        }

        if (preview) {
            subBackButton.setVisibility(VISIBLE);
            float scale = paramManager.getCameraScale();

            if (scale == 1.7777778F) {
                subBackButton.setImageResource(R.mipmap.beauty_header_back_169);
                subMenuIcon.setImageResource(R.mipmap.ic_makeup_169);

                if (paramManager.hasSticker()) {
                    clearButton.setEnabled(false);
                    clearButton.setTextColor(context.getResources().getColorStateList(R.color.white_04_eb));
                    clearButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_clear_dis_169, 0, 0, 0);

                } else {
                    clearButton.setEnabled(true);
                    clearButton.setTextColor(context.getResources().getColorStateList(R.color.white_1_76a29));
                    clearButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_clear_169, 0, 0, 0);
                }

                categoryAdapter.setLightStyle(false);
                itemAdapter.setLightStyle(false);

            } else {
                subBackButton.setImageResource(R.mipmap.beauty_header_back);
                subMenuIcon.setImageResource(R.mipmap.ic_makeup);

                if (paramManager.hasSticker()) {
                    clearButton.setEnabled(false);
                    clearButton.setTextColor(context.getResources().getColorStateList(R.color.full_clear_black_alpha_disabled));
                    clearButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_clear_dis, 0, 0, 0);

                } else {
                    clearButton.setEnabled(true);
                    clearButton.setTextColor(context.getResources().getColorStateList(R.color.beauty_title_color));
                    clearButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_clear, 0, 0, 0);
                }

                categoryAdapter.setLightStyle(true);
                itemAdapter.setLightStyle(true);

            }

            seekBarLayout.setUIStyle(true);

        } else {
            subBackButton.setVisibility(GONE);
            clearButton.setVisibility(GONE);

            subMenuIcon.setImageResource(R.mipmap.ic_makeup);

            View panel = findViewById(R.id.bottom_panel);
            FrameLayout.LayoutParams bottomPanelLayoutParams =
                    (FrameLayout.LayoutParams) panel.getLayoutParams();

            bottomPanelLayoutParams.gravity = Gravity.TOP;
            ((RelativeLayout)panel).setGravity(Gravity.TOP);

            panel.setBackgroundColor(getResources().getColor(R.color.full_panel_bg_transparent));
            applyLayoutMargin(panel, getDimensionOffset(R.dimen.full_bottom_menu_height));
            categoryAdapter.setLightStyle(true);
            itemAdapter.setLightStyle(true);

            seekBarLayout.setUIStyle(true);
        }
    }


    /**
     * 美肤相关控件初始化
     */
    private void initBeautyViews() {
        // init title view
        titleView = findViewById(R.id.title);
        titleIcon = findViewById(R.id.title_icon);

        // init header view
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        // init function list
        findViewById(R.id.btn_reset).setOnClickListener(this);
        // Starts hidden; updateResetButton shows it once paramManager reports changed beauty
        // values.
        findViewById(R.id.btn_reset).setVisibility(INVISIBLE);

        beautyList = findViewById(R.id.beauty_list);
        beautyList.setLayoutAnimation(LayoutAnimations.loadListEnterAnimation(getContext()));
        beautyList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The spacing is negative, so each item loses 6dp on both sides and neighbours sit 12dp
        // closer, overlapping slightly.
        beautyList.addItemDecoration(new SpacingItemDecoration(DisplayUtil.dpToPx(getContext(), -6.0F)));

        beautyAdapter = new FunctionAdapter(getContext());
        beautyList.setAdapter(beautyAdapter);
    }

    private void initMakeupViews() {
        clearButton = findViewById(R.id.btn_reset2);
        subBackButton = findViewById(R.id.btn_back2);
        subMenuIcon = findViewById(R.id.title_icon2);
        mainPanel = findViewById(R.id.main_panel);
        categoryList = findViewById(R.id.category_list);
        itemList = findViewById(R.id.item_list);

        categoryList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(getContext());
        categoryList.setAdapter(categoryAdapter);

        itemList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No item animator while layout animations play. LevelTwoEnterListener installs a
        // DefaultItemAnimator after the item list's entry animation ends.
        itemList.setItemAnimator(null);
        itemAdapter = new MakeupItemAdapter(getContext());
        itemList.setAdapter(itemAdapter);

        itemList.setLayoutAnimation(LayoutAnimations.loadItemEnterAnimation(getContext()));
        // The category list uses the list enter animation and the item list uses the item one. The
        // level listeners reload these because animateSubMenu swaps in exit animations.
        categoryList.setLayoutAnimation(LayoutAnimations.loadListEnterAnimation(getContext()));

        subBackButton.setOnClickListener(this);
        subMenuIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void bindBeautyData() {
        // Kept in a field so restoreSeekBar can put it back.
        progressTransformer = new ProgressTextFormatter(this);
        seekBarLayout.setProgressTransformer(progressTransformer);

        if (beautyAdapter != null) {
            beautyAdapter.loadFunctions();
        }

        // 初始化item数据
        beautyList.addItemDecoration(new FunctionItemDecoration(getContext(), beautyAdapter));
        beautyList.scheduleLayoutAnimation();

        beautyParam = paramManager.getParamStore().getBeautyParam();

        int funcId = beautyParam.getFunctionId();
        Log.e("BeautyAndMakeupMenu", "function id=" + funcId);

        // Only a stored id above 0 is adopted; otherwise functionId keeps its current value, -1 on
        // first show.
        if (funcId > 0) {
            functionId = funcId;
            beautyAdapter.selectFunction(functionId);
        }

        // Styling runs before the default value and listener are set, so the seek bar's UI style
        // is already fixed when they are applied.
        applyBeautyStyle();

        // set default progress
        seekBarLayout.setDefaultValue(BeautyDefaults.getDefaultValue(preview, functionId));

        // init seek bar
        seekBarListener = new SeekBarChangeListener(this);
        seekBarLayout.setOnSeekBarChangeListener(seekBarListener);

        int selectedPosition = beautyAdapter.getSelectedPosition();
        Log.e("BeautyAndMakeupMenu", "Selected Position =" + selectedPosition);

        // Stored progress is restored only when the adapter has a selected function; otherwise the
        // seek bar keeps what it had.
        if (selectedPosition >= 0) {
            // show valid function value
            seekBarLayout.setProgress(beautyParam.getProgress(), false);
            beautyList.scrollToPosition(selectedPosition);
        }

        // Only non-preview mode schedules a visibility update here; in preview, visibility is left
        // to other calls such as the tab clicks.
        if (!preview) {
            scheduleSeekBarVisibility();
        }

        // init adapter with listener
        beautyAdapter.setOnFunctionSelectListener(new FunctionSelectListener(this));
        beautyAdapter.setModifiedChecker(new ModifiedChecker(this));

    }

    private void bindMakeupData() {

        // The clear button is revealed only in preview and only when makeup is applied;
        // applyMakeupStyle hides it in other modes.
        if (preview && paramManager.hasMakeup()) {
            clearButton.setVisibility(VISIBLE);
        }

        // Categories are refreshed and animated before the listeners are attached.
        categoryAdapter.refresh();
        categoryList.scheduleLayoutAnimation();
        applyMakeupStyle();

        categoryAdapter.setOnItemSelectListener(new CategorySelectListener(this));

        categoryAdapter.setModeChecker(new CategoryChangeListener(this));

        itemAdapter.setMakeupChangeCallback(new MakeupSelectListener(this));
    }

    /**
     * 改变progress bar的显示与隐藏
     */
    final void scheduleSeekBarVisibility() {
        // On the beauty tab the bar is shown only if a function is selected. The change is posted,
        // so it lands on a later pass of the UI loop rather than immediately.
        if (beautyTabSelected) {
            int selectedPosition = beautyAdapter.getSelectedPosition();
            Log.e("BeautyAndMakeupMenu", "Selected Position =" + selectedPosition);

            int visibility = selectedPosition >= 0 ? VISIBLE : INVISIBLE;
            post(new VisibilityRunnable(this, visibility));

        } else {
            updateMakeupSeekBar();
        }

    }

    /**
     * 显示对话框
     */
    private void showClearDialog() {
        // Casts context to FragmentActivity, so the menu must be hosted by one or the cast throws.
        // The callback is attached after show.
        clearDialog = NoticeDialog2.newInstance((FragmentActivity) context,
                getResources().getString(R.string.general_delete_current_make_up_text));
        clearDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "clear");
        clearDialog.setCallback(new ClearCallback(this));
    }

    /**
     * 重置重制对话框
     */
    private void showResetDialog() {
        // Same hosting requirement as the clear dialog. ResetListener restores the default table
        // on confirm and dismisses on cancel.
        resetDialog = NoticeDialog2.newInstance((FragmentActivity) context, getResources().getString(R.string.full_reset_text));
        resetDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "reset");
        resetDialog.setCallback(new ResetListener(this));

    }

    final void updateMakeupSeekBar() {
        if (seekBarLayout == null) {
            return;
        }

        // The bar is shown only when makeup is applied, no sticker is active, the item panel is
        // visible and the selected entry exists. For example, a strength of 0.75 shows as 75.
        if (paramManager.hasMakeup() && !paramManager.hasSticker()) {
            Makeup makeup = paramManager.getParamStore().getMakeupParam().getParams().get(selectedMakeupIndex);

            if (mainPanel.getVisibility() == VISIBLE && makeup != null) {
                seekBarLayout.setVisibility(VISIBLE);
                seekBarLayout.setProgress((int) (makeup.getStrength() * 100.0f), false);
            } else {
                seekBarLayout.setVisibility(GONE);
            }

        } else {
            seekBarLayout.setVisibility(GONE);
        }

        // notify makeup
        paramManager.notifyListener(new int[] { 2 });
    }

    @Override
    public void restoreSeekBar() {
        super.restoreSeekBar();
        // Reattached after the base restore so this menu's formatter and listener are in place
        // again.
        seekBarLayout.setProgressTransformer(progressTransformer);
        seekBarLayout.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.l_beauty_and_makeup, this);
    }

    @Override
    protected void initListener() {
        // tabs
        initBeautyViews();
        // Both init methods must run before the bind methods, which dereference the views and
        // adapters they create.
        initMakeupViews();

        beautyPanel = findViewById(R.id.beauty_panel);
        makeupPanel = findViewById(R.id.makeup_panel);
        beautyTab = findViewById(R.id.beauty_tab);
        makeupTab = findViewById(R.id.makeup_tab);
        tabContainer = findViewById(R.id.tab_container);
        bottomBar = findViewById(R.id.bottom_bar_parent);

        beautyTab.setOnClickListener(this);
        makeupTab.setOnClickListener(this);

        beautyTab.setSelected(true);

        // Reports mode 11 only if a listener was set before initListener runs.
        if (switchListener != null) {
            switchListener.onModeChanged(11);
        }
    }

    @Override
    public void hide(int duration) {
        // The panel and seek bar are hidden first, then the panel is slid down by its height.
        // MenuHideListener clears animating and sets hidden when the slide ends.
        findViewById(R.id.bottom_panel).setVisibility(GONE);
        seekBarLayout.setVisibility(GONE);

        // animation start
        animating = true;

        float offset = findViewById(R.id.bottom_panel).getHeight();
        findViewById(R.id.bottom_panel).animate().translationY(offset).setDuration(duration).setListener(new MenuHideListener(this)).start();
    }

    @Override
    public void onShow() {
        if (preview)
            findViewById(R.id.bottom_panel)
                    .setTranslationY(getContext().getResources().getDimension(R.dimen.beauty_full_menu_height));
        bindBeautyData();
        bindMakeupData();
    }

    @Override
    public void onMenuHide() {
        // Reapplies both stylings, which depend on preview, camera scale and sticker state.
        applyBeautyStyle();
        applyMakeupStyle();
    }

    void showMakeupStrength(Makeup makeup) {
        SeekBarLayout layout = seekBarLayout;
        if (layout != null) {
            // No makeup hides the bar and zeroes it; otherwise the strength is scaled to 0 to 100,
            // e.g. 0.4 becomes 40.
            layout.setVisibility(makeup == null ? GONE : VISIBLE);
            layout.setProgress(makeup == null ? 0 : (int) (makeup.getStrength() * 100.0f), false);
        }
    }

    void animateSubMenu(boolean expand) {
        // expand true fades the category list out over 200ms after a 50ms delay and hands off to
        // LevelOneExitListener; false fades the item panel and hands off to LevelTwoExitListener.
        // Each exit listener starts the other level's entry animation, whose listener clears
        // levelAnimating.
        levelAnimating = true;

        ObjectAnimator exitAnimation;

        if (expand) {   // 从二级菜单 跳到 子二级菜单
            categoryList.setVisibility(VISIBLE);
            mainPanel.setVisibility(INVISIBLE);
            // A previous collapse left the panel's alpha at 0 when its fade ended, so it is reset
            // before being shown again.
            mainPanel.setAlpha(1.0f);
            exitAnimation = ObjectAnimator.ofFloat(categoryList, "alpha", 1.0f, 0.0f).setDuration(200);
            exitAnimation.setStartDelay(50);
            exitAnimation.addListener(new LevelOneExitListener(this));
            categoryList.setLayoutAnimation(LayoutAnimations.loadListExitAnimation(getContext()));
            categoryAdapter.notifyDataSetChanged();
            categoryList.scheduleLayoutAnimation();

        } else {    // 返回二级菜单
            mainPanel.setVisibility(VISIBLE);
            categoryList.setVisibility(INVISIBLE);
            // Likewise restores the alpha left at 0 by the last expand's fade.
            categoryList.setAlpha(1.0f);
            exitAnimation = ObjectAnimator.ofFloat(mainPanel, "alpha", 1.0f, 0.0f).setDuration(200);
            exitAnimation.addListener(new LevelTwoExitListener(this));
            itemList.setLayoutAnimation(LayoutAnimations.loadItemExitAnimation(getContext()));
            itemAdapter.notifyDataSetChanged();
            itemList.scheduleLayoutAnimation();

        }

        // The clear button's alpha follows the same 1-to-0 animator: fading out on expand and back
        // in on collapse.
        exitAnimation.addUpdateListener(new AlphaUpdateListener(this, expand));
        exitAnimation.start();
    }

    @Override
    public void show(int duration) {
        // animation start
        animating = true;

        // hidden is cleared at once, while animating stays true until the slide's listener runs.
        hidden = false;
        findViewById(R.id.bottom_panel).setVisibility(VISIBLE);
        findViewById(R.id.bottom_panel).animate().translationY(0).setDuration(duration).setListener(new ShowAnimationListener(this)).start();
    }

    public interface OnSwitchListener {
        /**
         * Receives 11 when the beauty tab is active and 12 when the makeup tab is.
         */
        public void onModeChanged(int modeId);
    }

    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Horizontal offsets only; top and bottom stay 0.
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
