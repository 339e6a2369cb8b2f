/*
 * A horizontal RecyclerView that builds its own MainMenuAdapter and loads its items in the
 * constructor. It passes the editor's select listener and click interceptor through to that
 * adapter, and reports the selected menu id back.
 */
package com.cydelor.selfiecam.edit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The editor's bottom row of tools, one item per menu.
 */
public class EditMainMenu extends RecyclerView {

    private final MainMenuAdapter adapter;

    public EditMainMenu(@NonNull Context context) {
        this(context, null);
    }

    public EditMainMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        adapter = new MainMenuAdapter(context);
        // loadItems fills adapter.items, which getSelectedMenu later reads.
        adapter.loadItems();
        setAdapter(adapter);
    }

    public void setMenuItemClickInterceptor(MainMenuAdapter.SelectInterceptor interceptor) {
        adapter.setInterceptor(interceptor);
    }

    public void setOnEditMenuSelectedListener(MainMenuAdapter.SelectListener listener) {
        adapter.setSelectListener(listener);
    }

    /**
     * Menu id of the selected item.
     */
    public int getSelectedMenu() {
        // Each entry of adapter.items is an int array whose element 0 is the menu id, read at the
        // adapter's selected position.
        return adapter.items.get(adapter.getSelectedPosition())[0];
    }
}
