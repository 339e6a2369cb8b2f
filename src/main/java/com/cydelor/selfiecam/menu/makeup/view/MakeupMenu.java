/*
 * Two-level makeup menu view: a horizontal category list and, in its place, a panel holding the
 * selected category's item list. Selecting a category stores selectedIndex, loads its items and
 * calls switchLevel(true), and the toggle button calls switchLevel(false). Each switch fades one
 * level out with an ObjectAnimator and hands off through a chain of listener classes that swap
 * visibility, replay layout animations and finally clear the switching flag. onClick and
 * item-change callbacks check that flag to drop input during a transition. Item picks and strength
 * changes are written into the ParamManager's makeup parameters and pushed with updateParams.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.layoutmanager.FixBugLinearLayoutManager;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.menu.animation.LayoutAnimations;
import com.cydelor.selfiecam.menu.category.adapter.CategoryAdapter;
import com.cydelor.selfiecam.menu.category.adapter.MakeupItemAdapter;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.view.NoticeDialog2;

/**
 * 美妆菜单 两层
 * 1. 选择美妆类型
 * 2. 选择该美妆类型下面的具体项
 */
public class MakeupMenu extends MenuBase implements View.OnClickListener {
    // 美妆类型列表
    RecyclerView categoryList;
    // 美妆分类对应的美妆项列表
    RecyclerView itemList;
    // 二级菜单父layout
    LinearLayout levelOneLayout;
    // 一键清除按钮
    TextView titleText;
    // 切换按钮
    private ImageView toggleButton;
    // 返回按钮
    ImageView backButton;
    // 距离拍照按钮View
    private Space spacer;
    // 美妆分类Adapter
    CategoryAdapter categoryAdapter;
    // 美妆项适配器
    MakeupItemAdapter itemAdapter;
    // 当前选中的美妆分类
    int selectedIndex = -1;
    // 一级/二级菜单切换中
    boolean switching;
    /**
     * Kept so restoreSeekBar can reattach the same listener after the base restore runs; onShow
     * creates a new one each time.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    // "一键清除" 对话框
    NoticeDialog2 clearDialog;

    public MakeupMenu(@NonNull Context context, ParamManager paramMgr) {
        super(context, paramMgr);
        menuMode = 2;
    }

    public MakeupMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        menuMode = 2;
    }

    @Override
    protected void initView() {
        // Inflates with this view as root, so findViewById on this menu reaches the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_makeup_menu, this);
    }

    /**
     * 根据拍照/编辑模式及画幅比例刷新菜单样式
     */
    @Override
    public void onMenuHide() {
        // Without a ParamManager neither the mode nor the aspect ratio can be read, so nothing is
        // restyled.
        if (paramManager == null) {
            return;
        }
        // Capture preview: the back button is shown, the bottom spacer gets its configured height,
        // and the colours then depend on the camera aspect ratio.
        if (preview) {
            backButton.setVisibility(View.VISIBLE);
            spacer.getLayoutParams().height = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.menu_space_height);
            // Compares the camera scale with 16/9 as a float. A 16:9 preview gets the level-1
            // background, the nor icons and light style off, while a 4:3 scale (1.3333) takes the
            // else branch with a white background and light style on.
            if (paramManager.getCameraScale() == 1.7777778F) {
                findViewById(R.id.menu_wrapper).setBackgroundColor(getContext().getResources().getColor(R.color.menu_level1_bg));
                backButton.setImageResource(R.drawable.art_menu_icon_backend_nor);
                toggleButton.setImageResource(R.drawable.art_menu_button_hide_nor);
                titleText.setTextColor(context.getResources().getColorStateList(R.color.menu_title_text_css));
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.art_menu_icon_free, 0, 0, 0);
                categoryAdapter.setLightStyle(false);
                itemAdapter.setLightStyle(false);
            } else {
                findViewById(R.id.menu_wrapper).setBackgroundColor(Color.WHITE);
                backButton.setImageResource(R.drawable.art_menu_icon_backend_pre);
                toggleButton.setImageResource(R.drawable.art_menu_button_hide_pre);
                titleText.setTextColor(context.getResources().getColorStateList(R.color.menu_title_text_light_css));
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.art_menu_icon_free_pre, 0, 0, 0);
                categoryAdapter.setLightStyle(true);
                itemAdapter.setLightStyle(true);
            }
            seekBarLayout.setUIStyle(true);
        } else {
            // Edit mode: no spacer, back button and clear title removed, the edit background plus
            // a right margin on the wrapper, and light style on in both adapters.
            spacer.getLayoutParams().height = 0;
            backButton.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            toggleButton.setImageResource(R.drawable.art_menu_button_hide_pre);
            View menuWrapper = findViewById(R.id.menu_wrapper);
            menuWrapper.setBackgroundColor(getResources().getColor(R.color.menu_wrapper_bg_edit));
            applyLayoutMargin(menuWrapper, getDimensionOffset(R.dimen.menu_wrapper_margin_right_edit));
            categoryAdapter.setLightStyle(true);
            itemAdapter.setLightStyle(true);
            seekBarLayout.setUIStyle(true);
        }
    }

    /**
     * 隐藏当前菜单
     */
    @Override
    public void hide(int duration) {
        // The seek bar disappears at once rather than sliding with the wrapper;
        // ShowAnimEndListener brings it back through updateStrength.
        seekBarLayout.setVisibility(View.GONE);
        animating = true;
        // Slides the wrapper down by its own current height so that it ends fully below its
        // resting place. Before layout the height is 0, so nothing moves.
        float offset = findViewById(R.id.menu_wrapper).getHeight();
        findViewById(R.id.menu_wrapper)
                .animate()
                .translationY(offset)
                .setDuration(duration)
                .setListener(new HideAnimEndListener(this))
                .start();
    }

    /**
     * 显示当前菜单
     */
    @Override
    public void show(int duration) {
        animating = true;
        // hidden is cleared at the start here, while hide sets it only at the end; animating stays
        // true until ShowAnimEndListener runs.
        hidden = false;
        findViewById(R.id.menu_wrapper)
                .animate()
                .translationY(0)
                .setDuration(duration)
                .setListener(new ShowAnimEndListener(this))
                .start();
    }

    /**
     * 显示该菜单时显示当前菜单状态
     */
    @Override
    public void onShow() {
        if (preview) {
            // In preview the wrapper starts at the configured offset, and show() later animates
            // its translation back to 0.
            findViewById(R.id.menu_wrapper).setTranslationY(getContext().getResources().getDimension(R.dimen.menu_wrapper_offset));
            // The clear title appears only when paramManager reports makeup.
            if (paramManager.hasMakeup()) {
                titleText.setVisibility(View.VISIBLE);
            }
        }
        // Categories are refreshed and their entry layout animation replayed each time the menu is
        // shown.
        categoryAdapter.refresh();
        categoryList.scheduleLayoutAnimation();
        // Reapplies the styling for the current mode and aspect ratio.
        onMenuHide();
        // The listeners are recreated on every show. Each keeps this menu and reads selectedIndex
        // when its event fires, not when it is created.
        seekBarListener = new StrengthSeekListener(this);
        seekBarLayout.setOnSeekBarChangeListener(seekBarListener);
        // 美妆大类目点击监听
        categoryAdapter.setOnItemSelectListener(new MakeupSelectListener(this));
        categoryAdapter.setModeChecker(new MakeupExistsChecker(this));
        // 各个美妆选项变化监听
        itemAdapter.setMakeupChangeCallback(new MakeupChangeListener(this));
    }


    /**
     * 绑定控件并设置列表及点击监听
     */
    @Override
    protected void initListener() {
        // The fields bound here are used without checks by onShow, onMenuHide and switchLevel, so
        // this binding has to happen first.
        titleText = findViewById(R.id.title_clear);
        backButton = findViewById(R.id.back);
        toggleButton = findViewById(R.id.toggle);
        spacer = findViewById(R.id.menu_bottom_space);
        levelOneLayout = findViewById(R.id.layout_level_one);
        categoryList = findViewById(R.id.list_layout);
        itemList = findViewById(R.id.list_makeup);
        categoryList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(getContext());
        categoryList.setAdapter(categoryAdapter);
        itemList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Items start with no item animator; a DefaultItemAnimator is set only after a
        // second-level entry animation finishes.
        itemList.setItemAnimator(null);
        itemAdapter = new MakeupItemAdapter(getContext());
        itemList.setAdapter(itemAdapter);
        // Initial layout animations are variant 1 for items and 2 for categories. switchLevel
        // swaps in 3 and 4 while a level fades out, and the exit listeners restore 1 and 2.
        itemList.setLayoutAnimation(LayoutAnimations.loadLayoutAnimation1(getContext()));
        categoryList.setLayoutAnimation(LayoutAnimations.loadLayoutAnimation2(getContext()));
        backButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }



    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Every click is ignored while a level switch animates, so back, toggle and clear cannot
        // act in the middle of a transition.
        if (switching) {
            return;
        }

        if (v.getId() == R.id.back) {
            // Back only notifies closeListener when one is set, and it changes no state here.
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (v.getId() == R.id.toggle) {
            // Toggle returns from the item level to the categories.
            switchLevel(false);
        } else if (v.getId() == R.id.title_clear) {
            showClearDialog();
        }
    }

    /**
     * 显示"一键清除" 对话框
     */
    private void showClearDialog() {
        // The cast requires the menu to be created with a FragmentActivity context for the dialog
        // to show.
        FragmentActivity activity = ((FragmentActivity) context);
        clearDialog = NoticeDialog2.newInstance(activity, getResources().getString(R.string.makeup_clear_all_message));
        clearDialog.show(activity.getSupportFragmentManager(), "clear");
        // The callback is set after show(): confirm clears all makeup, and cancel dismisses
        // through the clearDialog field.
        clearDialog.setCallback(new ClearDialogListener(this));
    }

    /**
     * 选中某一美妆分类, 刷新该分类下的美妆项列表
     * @param index 分类下标
     */
    final void selectItem(int index) {
        // The adapter is switched to the category first, then told the stored makeup's path, or an
        // empty path when nothing is stored for this index.
        itemAdapter.setCategory(index);
        Makeup makeup = paramManager.getParamStore().getMakeupParam().getParams().get(index);
        String selectedPath = makeup == null ? "" : makeup.getPath();
        itemAdapter.setSelectedPath(selectedPath);
        // getSelectedPosition is read after setSelectedPath so the scroll lands on the newly
        // marked item.
        itemList.scrollToPosition(itemAdapter.getSelectedPosition());
    }

    /**
     * 切换一级 / 二级菜单
     *
     * @param toMain true 时由一级菜单进入二级菜单, false 时返回一级菜单
     */
    void switchLevel(boolean toMain) {
        // switching stays true until FirstLevelEnterListener or SecondLevelEnterListener clears it
        // at the end of the chain.
        switching = true;
        ObjectAnimator animator;
        // Into the items: the categories fade from 1 to 0 over 200 ms after a 50 ms delay while
        // replaying layout animation 4, and FirstLevelExitListener then shows the item panel.
        if (toMain) {
            categoryList.setVisibility(View.VISIBLE);
            levelOneLayout.setVisibility(View.INVISIBLE);
            // The panel was left at alpha 0 by the previous switch back, so it is reset now so
            // that it is seen when FirstLevelExitListener shows it.
            levelOneLayout.setAlpha(1f);
            animator = ObjectAnimator.ofFloat(categoryList, "alpha", 1f, 0f).setDuration(200);
            animator.setStartDelay(50);
            animator.addListener(new FirstLevelExitListener(this));
            categoryList.setLayoutAnimation(LayoutAnimations.loadLayoutAnimation4(getContext()));
            categoryAdapter.notifyDataSetChanged();
            categoryList.scheduleLayoutAnimation();
        } else {
            // Back to the categories: the item panel fades over 200 ms with no delay while the
            // items replay animation 3, and SecondLevelExitListener then brings the categories
            // back.
            levelOneLayout.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.INVISIBLE);
            // The category list was left at alpha 0 by the previous switch in, so it is reset for
            // when it is shown again.
            categoryList.setAlpha(1f);
            animator = ObjectAnimator.ofFloat(levelOneLayout, "alpha", 1f, 0f).setDuration(200);
            animator.addListener(new SecondLevelExitListener(this));
            itemList.setLayoutAnimation(LayoutAnimations.loadLayoutAnimation3(getContext()));
            itemAdapter.notifyDataSetChanged();
            itemList.scheduleLayoutAnimation();
        }
        // The same animator fades the clear title: with toMain its alpha follows the value from 1
        // to 0, otherwise it goes from 0 to 1.
        animator.addUpdateListener(new TitleAlphaListener(this, toMain));
        animator.start();
    }

    /**
     * 调整强度SeekBar显示及刷新数值
     *
     * @param makeup item当前的makeup对象, 可能为null
     */
    void updateStrength(Makeup makeup) {
        // Does nothing until seekBarLayout exists.
        if (seekBarLayout == null) {
            return;
        }
        seekBarLayout.setVisibility(makeup == null ? View.GONE : View.VISIBLE);
        // Strength is stored as a fraction and shown as a percent: 0.65 becomes 65, and the int
        // cast truncates, so 0.657 also gives 65.
        int strength = makeup == null ? 0 : (int) (makeup.getStrength() * 100);
        seekBarLayout.setProgress(strength, false);
    }

    @Override
    public void restoreSeekBar() {
        super.restoreSeekBar();
        // Reattaches this menu's strength listener after the base restore. The listener is null if
        // onShow has not yet run.
        seekBarLayout.setOnSeekBarChangeListener(seekBarListener);
    }
}
