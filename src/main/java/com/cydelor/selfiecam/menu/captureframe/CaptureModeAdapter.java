/*
 * Feeds a RecyclerView with the virtual capture modes as icon-and-name rows and keeps one row
 * highlighted. refresh fills the list with six fixed entries. setSelectedMode turns a mode number
 * into a row position. onBindViewHolder draws each row from its entry and that position, and gives
 * the row a ModeItemClickListener that holds its position. Every style or selection change redraws
 * all rows. The two listener fields are package-visible so code in the same package can reach
 * them.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Virtual mode list. Each item is {mode, icon, name}; the selection is kept by position.
 */
public class CaptureModeAdapter extends RecyclerView.Adapter<CaptureModeAdapter.ModeViewHolder> {
    private final Context context;
    /**
     * Set only through setModeSelectListener; nothing in this class checks it for null.
     */
    ModeSelectListener listener;
    VirtualItemListener itemListener;
    /**
     * Each entry is {mode number, drawable id, string id}. The list stays empty until refresh
     * runs, so getItemCount returns 0 before that.
     */
    List<int[]> items = new ArrayList<>();
    /**
     * -1 matches no position, so no row is drawn as selected until setSelectedMode finds a mode.
     */
    int selectedPosition = -1;
    private boolean lightStyle;

    public CaptureModeAdapter(Context context) {
        this.context = context;
    }

    public void refresh() {
        // The list is replaced, not appended to, so calling refresh twice still leaves six
        // entries.
        items = new ArrayList<>();
        items.add(new int[]{1, R.drawable.virtual_mode_circular, R.string.virtual_mode_circular});
        items.add(new int[]{2, R.drawable.virtual_mode_triangle, R.string.virtual_mode_triangle});
        items.add(new int[]{3, R.drawable.virtual_mode_hexagon, R.string.virtual_mode_hexagon});
        items.add(new int[]{4, R.drawable.virtual_mode_heart, R.string.virtual_mode_heart});
        items.add(new int[]{5, R.drawable.virtual_mode_erase, R.string.virtual_mode_erase});
        items.add(new int[]{6, R.drawable.virtual_mode_course, R.string.virtual_mode_course});
        notifyDataSetChanged();
    }

    public void setItemListener(VirtualItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setModeSelectListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedMode(int mode) {
        // The loop has no break and never resets the position, so an unknown mode keeps the old
        // highlight; for example, setSelectedMode(9) after mode 3 leaves position 2 highlighted.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i)[0] == mode) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void setStyle(boolean lightStyle) {
        this.lightStyle = lightStyle;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModeViewHolder holder, int position) {
        int[] item = items.get(position);
        // One flag drives both the icon's activated state and the name's selected state, so their
        // selector resources show the highlight together.
        boolean selected = position == selectedPosition;
        holder.icon.setImageResource(item[1]);
        holder.icon.setActivated(selected);
        holder.name.setText(item[2]);
        holder.name.setSelected(selected);
        holder.name.setTextColor(context.getResources().getColorStateList(
                lightStyle ? R.color.selector_item_text_light : R.color.selector_item_text_dark));
        // A new listener is made on each bind and holds the position as it was bound.
        holder.itemView.setOnClickListener(new ModeItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ModeSelectListener {
        void onModeSelected(int mode);
    }

    static class ModeViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ModeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            name = itemView.findViewById(R.id.item_name);
        }
    }
}
