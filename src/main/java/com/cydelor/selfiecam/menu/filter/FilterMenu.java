/*
 * Connects the filter list, the strength seek bar and FilterManager. onShow fills the adapter from
 * the manager and registers for switches made elsewhere. A tap goes through FilterSelectListener
 * to selectFilter, and a drag goes through FilterStrengthListener to applyStrength. Each change is
 * written to the filter state and pushed with updateParams, and updateStrength then makes the seek
 * bar match the state. releaseSeekBar stops following switches until the next onShow registers
 * again.
 */
package com.cydelor.selfiecam.menu.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.layoutmanager.FixBugLinearLayoutManager;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.params.mode.FilterModeState;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;

/**
 * Filter list with a strength seek bar. A chosen filter becomes FilterManager's current one and is
 * put into the filter state; the seek bar shows for any filter but the original.
 */
public class FilterMenu extends MenuBase implements View.OnClickListener {
    RecyclerView filterList;
    FilterAdapter filterAdapter;
    private ImageView backButton;
    private TextView titleView;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * One instance for the menu's life, so removeFilterChangeListener finds the listener that was
     * added.
     */
    private final FilterManager.FilterChangeListener changeListener = new FilterSwitchListener(this);

    public FilterMenu(@NonNull Context context, ParamManager paramManager) {
        super(context, paramManager);
        menuMode = 3;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_effect_menu, this);
    }

    @Override
    protected void initListener() {
        backButton = findViewById(R.id.effect_back);
        titleView = findViewById(R.id.effect_title);
        titleView.setText(R.string.menu_title_filter);
        filterList = findViewById(R.id.effect_list);
        filterList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(getContext());
        filterList.setAdapter(filterAdapter);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        FilterManager manager = FilterManager.getInstance();
        if (manager.getFilters().isEmpty()) {
            // No callback is passed, because load parses before it posts anything, so the list is
            // ready on the next line.
            manager.load(getContext(), null);
        }
        filterAdapter.setData(manager.getFilters());
        filterAdapter.setSelectedPosition(manager.getCurrentIndex());
        filterAdapter.setOnItemSelectListener(new FilterSelectListener(this));
        // Repeated onShow calls do not register twice, because the manager ignores duplicates.
        manager.addFilterChangeListener(changeListener);
        // Applies the dark or light style before the seek bar is set up.
        onMenuHide();
        seekBarListener = new FilterStrengthListener(this);
        seekBarLayout.setOnSeekBarChangeListener(seekBarListener);
        updateStrength();
        // NO_POSITION (-1) is not scrolled to.
        if (filterAdapter.getSelectedPosition() >= 0) {
            filterList.scrollToPosition(filterAdapter.getSelectedPosition());
        }
    }

    /**
     * Makes the filter at position current and sends it to the screen.
     */
    final void selectFilter(int position) {
        // Set first, so getCurrentFilter returns the tapped filter. An index out of range leaves
        // the old filter current.
        FilterManager.getInstance().setCurrentIndex(position);
        paramManager.getParamStore().getFilterState().setFilter(FilterManager.getInstance().getCurrentFilter());
        // Copies the filter's strength into the state before updateParams, so the renderer and the
        // slider start from the strength this filter last had.
        takeFilterStrength();
        filterAdapter.setSelectedPosition(position);
        // updateStrength follows. Its setProgress does not count as a user drag, so it writes no
        // strength back.
        updateParams();
        updateStrength();
    }

    /**
     * The current filter brings its own strength, so the slider shows what is rendered.
     */
    final void takeFilterStrength() {
        FilterModeState state = paramManager.getParamStore().getFilterState();
        if (state.getFilter() != null) {
            state.setStrength(state.getFilter().getStrength());
        }
    }

    /**
     * Progress 0..100 becomes the strength 0..1 of the current filter.
     */
    final void applyStrength(int progress) {
        FilterModeState state = paramManager.getParamStore().getFilterState();
        FilterWrapper filter = state.getFilter();
        // The original filter takes no strength.
        if (filter == null || FilterUtil.isOriginal(filter)) {
            return;
        }
        // e.g. progress 40 gives 0.4.
        float strength = progress / 100f;
        // Also written to the filter, so takeFilterStrength finds it when this filter is chosen
        // again.
        filter.setStrength(strength);
        state.setStrength(strength);
        // Rebinds the selected thumbnail so its percentage follows the drag.
        filterAdapter.notifyItemChanged(filterAdapter.getSelectedPosition());
        updateParams();
    }

    final void updateStrength() {
        if (seekBarLayout == null) {
            return;
        }
        FilterModeState state = paramManager.getParamStore().getFilterState();
        FilterWrapper filter = state.getFilter();
        // The slider shows only while the menu is open.
        if (filter == null || FilterUtil.isOriginal(filter) || hidden) {
            seekBarLayout.setVisibility(GONE);
            return;
        }
        seekBarLayout.setVisibility(VISIBLE);
        // Strength 0..1 goes back to progress, e.g. 0.4 gives 40.
        seekBarLayout.setProgress(Math.round(state.getStrength(filter.getStrength()) * 100), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.effect_back && closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Styles the menu: in preview a 16:9 ratio gets the dark look; the editor has no back button.
     */
    @Override
    public void onMenuHide() {
        if (paramManager == null) {
            return;
        }
        // An exact float comparison with the 16:9 ratio written as a float.
        boolean dark = preview && paramManager.getCameraScale() == 1.7777778F;
        findViewById(R.id.effect_wrapper).setBackgroundColor(dark
                ? getResources().getColor(R.color.menu_level1_bg) : Color.WHITE);
        titleView.setTextColor(dark ? Color.WHITE : getResources().getColor(R.color.beauty_title_color));
        backButton.setImageResource(dark ? R.drawable.art_menu_icon_backend_nor : R.drawable.art_menu_icon_backend_pre);
        backButton.setVisibility(preview ? VISIBLE : GONE);
        filterAdapter.setLightStyle(!dark);
        if (seekBarLayout != null) {
            seekBarLayout.setUIStyle(true);
        }
    }

    @Override
    public void show(int duration) {
        super.show(duration);
        // Runs after super.show, so the hidden check sees the state that call leaves.
        updateStrength();
    }

    @Override
    public void hide(int duration) {
        if (seekBarLayout != null) {
            // Hidden before the base class hides the menu, so the bar does not stay on screen.
            seekBarLayout.setVisibility(GONE);
        }
        super.hide(duration);
    }

    /**
     * The menu is taken down: it no longer follows filter switches.
     */
    @Override
    public void releaseSeekBar() {
        FilterManager.getInstance().removeFilterChangeListener(changeListener);
        super.releaseSeekBar();
    }

    @Override
    public void restoreSeekBar() {
        super.restoreSeekBar();
        // Puts back the seek bar listener made in onShow.
        seekBarLayout.setOnSeekBarChangeListener(seekBarListener);
    }
}
