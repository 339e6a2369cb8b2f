/*
 * Shows the sticker list and passes choices to the screen through ParamManager. onShow rebuilds
 * the list from MakeupManager and styles the menu. A tap goes through StickerAdapter and
 * StickerSelectListener to selectSticker. That method either clears the sticker or writes it to
 * the sticker state and calls updateParams. The seek bar is hidden whenever the menu is shown.
 */
package com.cydelor.selfiecam.menu.sticker.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.layoutmanager.FixBugLinearLayoutManager;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.params.mode.StickerModeState;
import com.cydelor.selfiecam.resource.model.StickerResource;

/**
 * Sticker list. A chosen sticker goes into the sticker state for the screen to load; none asks
 * the screen to clear the current one.
 */
public class StickerMenu extends MenuBase implements View.OnClickListener {
    RecyclerView stickerList;
    StickerAdapter stickerAdapter;
    private ImageView backButton;
    private TextView titleView;

    public StickerMenu(@NonNull Context context, ParamManager paramManager) {
        super(context, paramManager);
        menuMode = 10;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_effect_menu, this);
    }

    @Override
    protected void initListener() {
        backButton = findViewById(R.id.effect_back);
        titleView = findViewById(R.id.effect_title);
        titleView.setText(R.string.menu_title_sticker);
        stickerList = findViewById(R.id.effect_list);
        stickerList.setLayoutManager(new FixBugLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        stickerAdapter = new StickerAdapter(getContext());
        stickerList.setAdapter(stickerAdapter);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        stickerAdapter.refresh();
        stickerAdapter.setOnItemSelectListener(new StickerSelectListener(this));
        onMenuHide();
        if (seekBarLayout != null) {
            // Hidden each time the menu is shown.
            seekBarLayout.setVisibility(GONE);
        }
        // Position 0 is none and -1 is no selection, and neither needs a scroll.
        if (stickerAdapter.getSelectedPosition() > 0) {
            stickerList.scrollToPosition(stickerAdapter.getSelectedPosition());
        }
    }

    /**
     * A null sticker is none: the current sticker, if any, is cleared by the screen.
     */
    final void selectSticker(StickerResource sticker) {
        if (sticker == null) {
            // Clearing goes through paramManager alone. The sticker state and updateParams are not
            // touched.
            paramManager.clearSticker();
            return;
        }
        StickerModeState state = paramManager.getParamStore().getStickerState();
        state.setSticker(sticker);
        updateParams();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.effect_back && closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onMenuHide() {
        if (paramManager == null) {
            return;
        }
        // Dark only in preview at the 16:9 ratio, compared as an exact float.
        boolean dark = preview && paramManager.getCameraScale() == 1.7777778F;
        findViewById(R.id.effect_wrapper).setBackgroundColor(dark
                ? getResources().getColor(R.color.menu_level1_bg) : Color.WHITE);
        titleView.setTextColor(dark ? Color.WHITE : getResources().getColor(R.color.beauty_title_color));
        backButton.setImageResource(dark ? R.drawable.art_menu_icon_backend_nor : R.drawable.art_menu_icon_backend_pre);
        // The back button shows only in preview.
        backButton.setVisibility(preview ? VISIBLE : GONE);
        stickerAdapter.setLightStyle(!dark);
    }
}
