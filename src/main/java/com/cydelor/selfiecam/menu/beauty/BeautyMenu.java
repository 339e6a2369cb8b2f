/*
 * Drives the beauty adjustment panel: a horizontal list of face and skin functions, a shared seek
 * bar and a reset button. onShow wires everything up. It loads the list, reads the stored
 * BeautyParam from paramManager, re-selects the last edited function and shows its progress.
 * onShow then installs the helper listeners that call back into this menu's package-private fields
 * and methods. Seek bar changes flow through handleProgress into beautyParam and then to
 * paramManager's listeners. The preview flag picks between camera styling with a reset button and
 * editor styling without one. show and hide slide the lay_menu view vertically, and animating and
 * hidden track that state.
 */
package com.cydelor.selfiecam.menu.beauty;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.DisplayUtil;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.layoutmanager.FixBugLinearLayoutManager;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.menu.animation.LayoutAnimations;
import com.cydelor.selfiecam.params.mode.BeautyParam;
import com.cydelor.selfiecam.view.NoticeDialog2;
import com.cydelor.selfiecam.widget.SeekBarLayout;

/**
 * Beauty Menu
 */
public class BeautyMenu extends MenuBase implements View.OnClickListener {

    private static final String TAG = "BeautyMenu";

    /**
     * Adapter for beauty details
     */
    FunctionAdapter beautyAdapter;

    /**
     * Progress text formatter and change listener for the seek bar
     */
    private SeekBarLayout.ProgressFormatter progressFormatter;
    /**
     * Both are kept so restoreSeekBar can install them again after super.restoreSeekBar() has run
     * on the shared seek bar.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;


    /**
     * Header views of the menu
     */
    private ImageView closeButton;
    private ImageView styleIcon;
    private TextView titleView;

    /**
     * Details list
     */
    private RecyclerView functionList;

    /**
     * Current selected beautification function
     */
    int selectedFunctionId;

    /**
     * param for beautify
     */
    BeautyParam beautyParam;

    /**
     * Dialog for reset
     */
    NoticeDialog2 resetDialog;

    public BeautyMenu(Context context, ParamManager paramManager) {
        super(context, paramManager);
        menuMode = 1;
    }

    @Override
    protected void initView() {
        // Inflates the layout straight into this view, so findViewById in initListener and later
        // methods resolves against it.
        FrameLayout.inflate(getContext(), R.layout.layout_beauty_menu, this);
    }

    @Override
    protected void initListener() {
        // The header views and the list are looked up here, so this must run before onShow or
        // onMenuHide, which use them without null checks.
        titleView = findViewById(R.id.txt_title);
        styleIcon = findViewById(R.id.img_style);
        closeButton = findViewById(R.id.btn_cancel);
        closeButton.setOnClickListener(this);

        findViewById(R.id.btn_reset).setOnClickListener(this);
        // The reset button starts invisible; in preview, updateResetVisibility shows it only once
        // paramManager reports changed beauty values.
        findViewById(R.id.btn_reset).setVisibility(INVISIBLE);

        functionList = findViewById(R.id.function_list);
        functionList.setLayoutAnimation(LayoutAnimations.loadLayoutAnimation2(getContext()));
        functionList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Gives every item -4dp on its left and right, pulling neighbours closer; RecyclerView
        // adds these offsets to those from FunctionItemDecoration, which onShow adds.
        functionList.addItemDecoration(new ItemOffsetDecoration(DisplayUtil.dpToPx(getContext(), -4.0F)));
        beautyAdapter = new FunctionAdapter(getContext());
        functionList.setAdapter(beautyAdapter);
    }

    @Override
    public void onMenuHide() {
        // Without a paramManager neither the preview branch nor the editor branch can be applied,
        // so no styling happens.
        if (paramManager == null) {
            return;
        }

        if (preview) {
            closeButton.setVisibility(VISIBLE);

            findViewById(R.id.menu_root).getLayoutParams().height = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.beauty_menu_height);
            // This is an exact float comparison with 16/9. Only that ratio gets the wide-menu
            // background and setLightStyle(false), so the adapter uses the dark icons at item
            // index 3. Every other ratio gets a white background and the light icons.
            if (paramManager.getCameraScale() == 16f / 9) {
                findViewById(R.id.lay_menu)
                        .setBackgroundColor(getContext().getResources()
                                .getColor(R.color.camera_menu_bg_wide));
                closeButton.setImageResource(R.drawable.btn_close_dark);
                styleIcon.setImageResource(R.drawable.icon_beautify_dark);
                titleView.setTextColor(context.getResources()
                        .getColorStateList(R.color.selector_text_dark));
                beautyAdapter.setLightStyle(false);
            } else {
                findViewById(R.id.lay_menu).setBackgroundColor(0xffffffff);
                closeButton.setImageResource(R.drawable.btn_close_light);
                styleIcon.setImageResource(R.drawable.icon_beautify_light);
                titleView.setTextColor(context.getResources()
                        .getColorStateList(R.color.selector_text_light));
                beautyAdapter.setLightStyle(true);
            }
            seekBarLayout.setUIStyle(true);
        } else {
            // Editor mode uses the taller editor height, removes both header buttons, and pins the
            // list to the top below a top margin.
            findViewById(R.id.menu_root)
                    .getLayoutParams().height = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.video_edit_menu_height);
            closeButton.setVisibility(GONE);
            findViewById(R.id.btn_reset).setVisibility(GONE);

            View menu = findViewById(R.id.lay_menu);
            menu.setBackgroundColor(getResources().getColor(R.color.video_edit_menu_bg));
            applyLayoutMargin(menu, getDimensionOffset(R.dimen.video_edit_menu_padding_top));
            ((LinearLayout) menu).setGravity(Gravity.TOP);
            beautyAdapter.setLightStyle(true);

            seekBarLayout.setUIStyle(true);
        }
    }

    @Override
    public void show(int duration) {
        // hidden changes at once, but animating stays true until ShowAnimatorListener clears it
        // when the slide ends.
        animating = true;
        hidden = false;

        // Slides back to 0 from the offset that onShow set in preview, or from the height that
        // hide moved it down by.
        findViewById(R.id.lay_menu).animate()
                .translationY(0)
                .setDuration(duration)
                .setListener(new ShowAnimatorListener(this))
                .start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (v.getId() == R.id.btn_reset) {  // Reset
            resetBeauty();
        }
    }

    @Override
    public void onShow() {
        if (preview) {
            // In preview the panel starts pushed down by beauty_menu_edge, so the later show()
            // call has a distance to slide up.
            findViewById(R.id.lay_menu).setTranslationY(getContext().getResources().getDimension(R.dimen.beauty_menu_edge));
        }
        // The formatter reads selectedFunctionId on every format call, so the seek bar text
        // follows whichever function is selected.
        progressFormatter = new ProgressTextFormatter(this);
        seekBarLayout.setProgressTransformer(progressFormatter);

        // functionItems must exist before selectFunction, getSelectedPosition or
        // FunctionItemDecoration use it; selectFunction returns early while it is null.
        beautyAdapter.loadFunctions();
        functionList.addItemDecoration(new FunctionItemDecoration(getContext(), beautyAdapter));
        functionList.scheduleLayoutAnimation();

        beautyParam = paramManager.getParamStore().getBeautyParam();
        int fid = beautyParam.getFunctionId();
        Log.e(TAG, "function id=" + fid);
        // Only a positive stored id selects an item; otherwise selectedFunctionId keeps its
        // current value and the list has no selection.
        if (fid > 0) {
            selectedFunctionId = fid;
            beautyAdapter.selectFunction(selectedFunctionId);
        }
        // Called here to apply the preview or editor styling; setLightStyle inside it refreshes
        // the whole list.
        onMenuHide();

        seekBarListener = new ProgressChangeListener(this);
        seekBarLayout.setOnSeekBarChangeListener(seekBarListener);
        int selectedPosition = beautyAdapter.getSelectedPosition();
        Log.e(TAG, "Selected Position =" + selectedPosition);
        // The stored progress is shown and the list scrolled only when the adapter found the
        // stored function; NO_POSITION is -1.
        if (selectedPosition >= 0) {
            seekBarLayout.setProgress(beautyParam.getProgress(), false);
            functionList.scrollToPosition(selectedPosition);
        }

        // In editor mode the seek bar is shown or hidden here; in preview this happens when the
        // show animation ends, through ShowAnimatorListener.
        if (!preview) {
            updateMenuVisibility();
        }

        beautyAdapter.setOnFunctionSelectListener(new FunctionSelectHandler(this));

        beautyAdapter.setModifiedChecker(new ModifiedChecker(this));
    }

    @Override
    public void restoreSeekBar() {
        super.restoreSeekBar();
        seekBarLayout.setProgressTransformer(progressFormatter);
        seekBarLayout.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Deal progress change
     */
    final void handleProgress(int progress) {
        // Only a negative id is rejected; the initial value 0 passes this check and is written to
        // beautyParam.
        if (selectedFunctionId < 0) {
            return;
        }

        Log.e(TAG, "handleProgress. progress=" + progress);
        // The function id is stored with the progress, so beautyParam records which function was
        // edited last; onShow later reads both back.
        beautyParam.setFunctionId(selectedFunctionId);
        beautyParam.setProgress(progress);

        // Re-selecting the same function notifies its item again, so its modified indicator is
        // redrawn after the value change.
        beautyAdapter.selectFunction(selectedFunctionId);

        updateResetVisibility();
    }

    final void updateResetVisibility() {
        // Listeners are notified on every progress change, before the reset button state is read
        // from paramManager.
        paramManager.notifyListener(new int[]{1});
        // The reset button is only managed in preview; editor mode has already set it to GONE in
        // onMenuHide.
        if (preview) {
            if (paramManager.isBeautyChanged()) {
                findViewById(R.id.btn_reset).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.btn_reset).setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Show the seek bar only when a function is selected
     */
    final void updateMenuVisibility() {
        int selectedPosition = beautyAdapter.getSelectedPosition();
        Log.e(TAG, "Selected Position =" + selectedPosition);

        // With no selection (NO_POSITION, -1) the seek bar becomes INVISIBLE rather than GONE, so
        // it keeps its space.
        int visibillity = selectedPosition >= 0 ? VISIBLE : INVISIBLE;
        // The change is posted to this view's queue instead of applied now; HideRunnable applies
        // it later.
        post(new HideRunnable(this, visibillity));
    }

    /**
     * Ask for confirmation before resetting beauty params to default
     */
    private void resetBeauty() {
        // The cast requires this menu's context to be a FragmentActivity, because the dialog is
        // shown through its support fragment manager.
        FragmentActivity activity = (FragmentActivity) context;
        resetDialog = NoticeDialog2.newInstance(activity, getResources().getString(R.string.beauty_reset_notice));
        resetDialog.show(activity.getSupportFragmentManager(), "reset");

        resetDialog.setCallback(new ResetCallback(this));
    }

    @Override
    public void hide(int duration) {
        // The seek bar disappears at once, before the panel starts sliding.
        seekBarLayout.setVisibility(View.GONE);

        animating = true;
        // Moving down by the panel's current height puts it just below its resting place; if it
        // has not been laid out yet, the height is 0 and it does not move.
        int marginTop = findViewById(R.id.lay_menu).getHeight();
        findViewById(R.id.lay_menu).animate()
                .translationY(marginTop)
                .setDuration(duration)
                .setListener(new HideAnimatorListener(this))
                .start();
    }

    /**
     * Applies one fixed spacing to both sides of every item, whatever its position.
     */
    class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ItemOffsetDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = outRect.left = spacing;
        }
    }
}
