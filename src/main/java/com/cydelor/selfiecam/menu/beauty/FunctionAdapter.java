/*
 * Backs the beauty function list and tracks the single selected row by position. loadFunctions
 * builds eleven fixed rows. Each row holds a function id, three icon selectors and a name string,
 * and the list is handed to setData. Binding picks each row's icon, background and text colour
 * from its selection and from lightStyle. A MenuModeChecker decides whether the row shows a
 * modified indicator. Row clicks go to ItemClickListener, which updates selectedPosition and
 * reports the row's function id to selectListener. selectFunction lets the menu select a row by
 * id.
 */
package com.cydelor.selfiecam.menu.beauty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.adapter.CommonViewHolder;
import com.cydelor.selfiecam.common.adapter.ItemSelectCallbacks;
import com.cydelor.selfiecam.menu.MenuModeChecker;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends ItemSelectCallbacks<int[]> {

  /**
   * Checker for modification
   */
  private MenuModeChecker modifiedChecker;

  /**
   * Function items: id, selected icon, light-style icon, dark-style icon and name resId
   */
  List<int[]> functionItems;


  /**
   * Listener for item selection
   */
  OnFunctionSelectListener selectListener;

  /**
   * Flag for light style
   */
  private boolean lightStyle;

  /**
   * current selected item position
   */
  int selectedPosition = RecyclerView.NO_POSITION;

  /**
   * Items stay empty until loadFunctions runs, and the modified checker must be set before any row
   * is bound.
   */
  public FunctionAdapter(Context context) {
    super(context);
  }

  /**
   * Load function array and bind adapter with item data source
   */
  public void loadFunctions() {
    // Each call builds a fresh list; selectedPosition is not reset, so a previous selection keeps
    // its position.
    functionItems = new ArrayList<int[]>();
    // Ids 1 to 11 are added in order, so position i always holds function id i + 1; for example,
    // eye size (4) is at position 3.
    functionItems.add(
        new int[]{1, R.drawable.selector_beauty_skinsmooth,
            R.drawable.selector_beauty_skinsmooth_light, R.drawable.selector_beauty_skinsmooth_dark,
            R.string.beauty_function_skinsmooth});
    functionItems.add(
        new int[]{2, R.drawable.selector_beauty_skincolor, R.drawable.selector_beauty_skincolor_light,
            R.drawable.selector_beauty_skincolor_dark, R.string.beauty_function_skincolor});
    functionItems.add(
        new int[]{3, R.drawable.selector_beauty_facelifting,
            R.drawable.selector_beauty_facelifting_light, R.drawable.selector_beauty_facelifting_dark,
            R.string.beauty_function_facelifting});
    functionItems.add(
        new int[]{4, R.drawable.selector_beauty_eyesize, R.drawable.selector_beauty_eyesize_light,
            R.drawable.selector_beauty_eyesize_dark, R.string.beauty_function_eyesize});
    functionItems.add(
        new int[]{5, R.drawable.selector_beauty_cheekbone, R.drawable.selector_beauty_cheekbone_light,
            R.drawable.selector_beauty_cheekbone_dark, R.string.beauty_function_cheekbone});
    functionItems.add(
        new int[]{6, R.drawable.selector_beauty_chinsize, R.drawable.selector_beauty_chinsize_light,
            R.drawable.selector_beauty_chinsize_dark, R.string.beauty_function_chinsize});
    functionItems.add(
        new int[]{7, R.drawable.selector_beauty_eyesangle, R.drawable.selector_beauty_eyesangle_light,
            R.drawable.selector_beauty_eyesangle_dark, R.string.beauty_function_eyesangle});
    functionItems.add(
        new int[]{8, R.drawable.selector_beauty_nosesize, R.drawable.selector_beauty_nosesize_light,
            R.drawable.selector_beauty_nosesize_dark, R.string.beauty_function_nosesize});
    functionItems.add(
        new int[]{9, R.drawable.selector_beauty_eyespupil, R.drawable.selector_beauty_eyespupil_light,
            R.drawable.selector_beauty_eyespupil_dark, R.string.beauty_function_eyespupil});
    functionItems.add(
        new int[]{10, R.drawable.selector_beauty_eyesbighten,
            R.drawable.selector_beauty_eyesbighten_light, R.drawable.selector_beauty_eyesbighten_dark,
            R.string.beauty_function_eyesbrighten});
    functionItems.add(
        new int[]{11, R.drawable.selector_beauty_eyebrow, R.drawable.selector_beauty_eyebrow_light,
            R.drawable.selector_beauty_eyebrow_dark, R.string.tab_title_beauty});
    // Passes the list to the ItemSelectCallbacks base class, which getItemCount and the item
    // decorations rely on.
    setData(functionItems);
  }

  @NonNull
  @Override
  public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflates with the parent for layout params but without attaching; RecyclerView attaches the
    // view itself.
    final View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_beautify_function, parent, false);
    return new CommonViewHolder(itemView);
  }

  public void setModifiedChecker(MenuModeChecker checker) {
    this.modifiedChecker = checker;
  }

  /**
   * Set its light or dark style
   */
  public void setLightStyle(boolean lightStyle) {
    this.lightStyle = lightStyle;
    // Every visible row's icons and colours depend on the style, so the whole list is refreshed
    // rather than single items.
    this.notifyDataSetChanged();
  }

  /**
   * Select the item of the given function and notify changes
   *
   * @param functionId Id of function
   */
  public void selectFunction(int functionId) {
    // Before loadFunctions has run, or with no items, nothing is selected and nothing is notified.
    if (functionItems == null || functionItems.isEmpty()) {
      return;
    }

    // Every row is scanned. An id that is not found leaves the selection as it was. For example,
    // with position 2 selected, selectFunction(5) sets position 4 and notifies 2 and 4. Selecting
    // the current id notifies the same row twice.
    for (int i = 0; i < functionItems.size(); i++) {
      final int[] item = functionItems.get(i);
      if (item[0] == functionId) {
        final int formerPosition = selectedPosition;
        if (formerPosition == RecyclerView.NO_POSITION) {
          selectedPosition = i;
          notifyItemChanged(selectedPosition);
        } else {
          selectedPosition = i;
          notifyItemChanged(formerPosition);
          notifyItemChanged(selectedPosition);
        }
      }
    }
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  @Override
  public void onBindViewHolder(@NonNull CommonViewHolder holder, int index) {
    // modifiedChecker is dereferenced without a check, so setModifiedChecker must be called before
    // the first bind.
    final boolean modified = modifiedChecker.checkMode(functionItems.get(index)[0]);
    final boolean hasSelected = (selectedPosition == index);
    ImageView iconView = (ImageView) holder.getView(R.id.img_icon);
    // The selected row always uses the selected icon at index 1; other rows use index 2 when
    // lightStyle is true and index 3 otherwise.
    iconView.setImageResource(hasSelected ? functionItems.get(index)[1] :
        functionItems.get(index)[lightStyle ? 2 : 3]);
    iconView.setActivated(hasSelected);
    Drawable iconBackground = null;
    if (hasSelected) {
      // lightStyle true picks bg_item_selected_dark and false picks bg_item_selected_light;
      // unselected rows get a null background, which clears any background left on a recycled
      // view.
      iconBackground = context.getResources().getDrawable(lightStyle ? R.drawable.bg_item_selected_dark :
          R.drawable.bg_item_selected_light);
    }
    iconView.setBackground(iconBackground);

    TextView nameView = (TextView) holder.getView(R.id.txt_name);
    nameView.setText(functionItems.get(index)[4]);
    nameView.setTextColor(context.getResources()
            .getColorStateList(lightStyle ? R.color.selector_item_text_light : R.color.selector_item_text_dark));
    nameView.setSelected(hasSelected);

    Drawable indicator = null;
    if (modified) {
      // The modified indicator is drawn as a bottom compound drawable under the name; null clears
      // it on recycled rows.
      indicator = context.getResources().getDrawable(lightStyle ? R.drawable.bg_item_modified_dark : R.drawable.bg_item_modified_light);
    }
    nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicator);

    // A new listener is created on every bind, capturing the position this row is bound to at that
    // moment.
    holder.itemView.setOnClickListener(new ItemClickListener(this, index));
  }

  public void setOnFunctionSelectListener(OnFunctionSelectListener selectListener) {
    this.selectListener = selectListener;
  }

  /**
   * Listener for function selection
   */
  public interface OnFunctionSelectListener {
    void onFunctionSelected(int functionId);
  }
}
