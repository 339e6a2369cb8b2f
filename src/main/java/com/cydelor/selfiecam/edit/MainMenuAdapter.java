/*
 * RecyclerView adapter for the edit screen's main menu. Each item is an int array of menu id, icon
 * and label, bound into a MainMenuItem. The selection lives in selectedPosition; ItemClickListener
 * changes it on click after asking the interceptor, and selectValue changes it in code without any
 * callback. Call loadItems before the first bind, because onBindViewHolder reads items.
 */
package com.cydelor.selfiecam.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.common.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends ItemSelectCallbacks<int[]> {
    /**
     * False until the first bind after loadItems, so the first row drawn shows its state without
     * animation.
     */
    private boolean animated;
    /**
     * When null, every click is allowed to change the selection.
     */
    SelectInterceptor interceptor;
    SelectListener selectListener;
    private ChangeListener changeListener;
    /**
     * Package-private because ItemClickListener reads and writes it directly. It defaults to row
     * 0.
     */
    int selectedPosition = 0;
    private int pendingPosition = 0;
    private final AdapterListener callback = new MenuAdapterListener(this);

    public interface ChangeListener {
    }

    public interface SelectListener {
        void onSelected(int oldMenu, int newMenu, int position);
    }

    public interface SelectInterceptor {
        boolean shouldSelect(int menuId);
    }

    interface AdapterListener {
    }

    public MainMenuAdapter(Context context) {
        super(context);
    }

    public void loadItems() {
        // Resetting the flag makes the first bind after a reload skip the selection animation.
        this.animated = false;
        // Each entry: menu id, icon, label
        List<int[]> arrayList = new ArrayList<>();
        // Menu ids are not in row order; selection callbacks work with these ids, while
        // selectedPosition holds the row index.
        arrayList.add(new int[]{3, R.drawable.selector_edit_style, R.string.edit_main_menu_style});
        arrayList.add(new int[]{10, R.drawable.selector_edit_body_shape, R.string.edit_main_menu_body_shape});
        arrayList.add(new int[]{9, R.drawable.selector_edit_beauty, R.string.edit_main_menu_face});
        arrayList.add(new int[]{7, R.drawable.selector_edit_body_beauty, R.string.edit_main_menu_body_face});
        arrayList.add(new int[]{8, R.drawable.selector_edit_back, R.string.edit_main_menu_back});
        setData(arrayList);
    }

    @Override
    @NonNull
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_main_menu, viewGroup, false));
    }

    /**
     * Selects the item with menu id menuId; an unknown id or a null list leaves the selection
     * unchanged.
     */
    public void selectValue(int menuId) {
        List<int[]> list = this.items;
        if (list != null) {
            // The loop does not stop at a match, so with duplicate ids the last match would become
            // selected. Neither the interceptor nor selectListener is consulted here.
            for (int position = 0; position < list.size(); position++) {
                if (menuId == list.get(position)[0]) {
                    int previousPosition = this.selectedPosition;
                    this.selectedPosition = position;
                    // The new and old rows are both rebound. Selecting the already-selected id
                    // rebinds that one row twice.
                    notifyItemChanged(this.selectedPosition);
                    notifyItemChanged(previousPosition);
                }
            }
        }
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder itemViewHolder, int position) {
        // Assumes the item_menu view in recycler_item_main_menu is a MainMenuItem; any other type
        // would make the cast fail.
        MainMenuItem mainMenuItem = (MainMenuItem) itemViewHolder.getView(R.id.item_menu);
        mainMenuItem.setImageResource(this.items.get(position)[1]);
        // Slot 2 is its label.
        mainMenuItem.setText(this.items.get(position)[2]);
        // Only the first bind after loadItems passes false. Every later bind, including rebinds
        // from notifyItemChanged, animates the change.
        mainMenuItem.setItemSelected(this.selectedPosition == position, this.animated);
        this.animated = true;
        // A new listener is attached on every bind and captures the position at bind time.
        itemViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
    }

    /**
     * Passing null removes the interceptor, so clicks select again without a check.
     */
    public void setInterceptor(SelectInterceptor selectInterceptor) {
        this.interceptor = selectInterceptor;
    }

    /**
     * Called only from click selection, not from selectValue.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
