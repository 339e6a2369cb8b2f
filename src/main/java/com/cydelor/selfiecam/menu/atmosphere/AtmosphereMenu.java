/*
 * An editor menu that reuses the effect-menu layout, hides its header and shows a horizontal list
 * backed by AtmosphereAdapter. Each show reloads the adapter and attaches an
 * AtmosphereSelectListener. Picks then reach selectAtmosphere, which stores them in
 * AtmosphereManager and calls updateParams.
 */
package com.cydelor.selfiecam.menu.atmosphere;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.layoutmanager.FixBugLinearLayoutManager;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;

/**
 * The editor's atmosphere list. The chosen atmosphere becomes AtmosphereManager's current one and
 * the change goes out with mode 8.
 */
public class AtmosphereMenu extends MenuBase {
    RecyclerView atmosphereList;
    AtmosphereAdapter atmosphereAdapter;

    public AtmosphereMenu(@NonNull Context context, ParamManager paramManager) {
        super(context, paramManager);
        menuMode = 8;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_effect_menu, this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.effect_header).setVisibility(GONE);
        atmosphereList = findViewById(R.id.effect_list);
        // FixBugLinearLayoutManager keeps a layout pass that throws IndexOutOfBoundsException from
        // crashing the list.
        atmosphereList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        atmosphereAdapter = new AtmosphereAdapter(getContext());
        atmosphereList.setAdapter(atmosphereAdapter);
    }

    @Override
    public void onShow() {
        // Refreshing on every show re-reads the manager's current index, so the highlight follows
        // it.
        atmosphereAdapter.refresh();
        atmosphereAdapter.setOnItemSelectListener(new AtmosphereSelectListener(this));
        // An atmosphere has no strength to adjust, so the seek bar is hidden but keeps its space.
        if (seekBarLayout != null) {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null path is none.
     */
    final void selectAtmosphere(String path, int index) {
        AtmosphereManager.getInstance().setCurrent(path, path == null ? -1 : index);
        updateParams();
    }

    @Override
    public void onMenuHide() {
    }
}
