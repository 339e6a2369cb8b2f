/*
 * Draws the mode names in a row and uses the view's scroll to bring the selected one to the
 * middle: item i is drawn at the center plus i times itemWidth, so a scroll of i times itemWidth
 * centers it. A tap or a swipe ends in selectByUser, which scrolls, sets snapping and posts a
 * SelectionSettleTask. SettleListener passes a settled position to onSettled, which sets the
 * selection and posts OnItemSelectedTask for the listener. setSelectedItem moves the wheel without
 * telling anyone, and is also how a saved selection comes back.
 */
package com.cydelor.selfiecam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cydelor.selfiecam.R;

/**
 * Horizontal wheel of the camera modes (photo, video). The selected item sits in the middle; a
 * tap on another item or a swipe selects it.
 */
public class WheelMenu extends View {
    private final String[] items;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance between item centers in pixels, and the scroll for one step.
     */
    private final int itemWidth;
    private final int touchSlop;
    private int selectedItem = 0;
    private boolean whiteStyle = false;
    private float downX;
    /**
     * While true, onDraw highlights the item nearest the current scroll rather than selectedItem.
     */
    boolean snapping = false;
    OnItemSelectedListener itemSelectedListener;
    OnPositionSettledListener positionSettledListener = new SettleListener(this);

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public interface OnPositionSettledListener {
        void onPositionSettled(int position);
    }

    public WheelMenu(Context context) {
        this(context, null);
    }

    public WheelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new String[]{
                context.getString(R.string.camera_mode_photo),
                context.getString(R.string.camera_mode_video)};
        itemWidth = getResources().getDimensionPixelSize(R.dimen.camera_wheel_item_width);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(getResources().getDimension(R.dimen.camera_wheel_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Selects without telling the listener.
     */
    public void setSelectedItem(int position) {
        // Positions outside the items are ignored.
        if (position < 0 || position >= items.length) {
            return;
        }
        selectedItem = position;
        // Jumps at once, with no animation.
        scrollTo(getScrollForPosition(position), 0);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setWhiteStyle(boolean whiteStyle) {
        this.whiteStyle = whiteStyle;
        invalidate();
    }

    /**
     * Example: with itemWidth 200, position 1 needs a scroll of 200.
     */
    final int getScrollForPosition(int position) {
        return position * itemWidth;
    }

    /**
     * The item nearest to the middle at that scroll.
     */
    public int getPositionForScrollX(int scrollX) {
        // Rounds to the nearest item and clamps to the ends. With itemWidth 200 and two items, a
        // scroll of 290 gives round(1.45) = 1, 310 gives 2, clamped to 1, and a negative scroll
        // gives 0.
        int position = Math.round(scrollX * 1f / itemWidth);
        return Math.max(0, Math.min(items.length - 1, position));
    }

    /**
     * A user's choice: the wheel moves and, once settled, the listener hears of it.
     */
    final void selectByUser(int position) {
        // A tap on the current item or a step past an end does nothing, so neither settle nor
        // listener runs.
        if (position < 0 || position >= items.length || position == selectedItem) {
            return;
        }
        // Set before scrolling, so the redraw already highlights by scroll.
        snapping = true;
        scrollTo(getScrollForPosition(position), 0);
        // Posted, so it runs after the current touch event has returned.
        post(new SelectionSettleTask(this));
    }

    final void onSettled(int position) {
        selectedItem = position;
        invalidate();
        if (itemSelectedListener != null) {
            // The listener hears of the choice in a later posted task, not inside this call.
            post(new OnItemSelectedTask(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The width is one item more than there are items: with two items and itemWidth 200 it is
        // 600.
        setMeasuredDimension(itemWidth * (items.length + 1), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        // The ascent is negative and the descent positive, so subtracting their mean puts the
        // text's vertical middle at the view's middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        int selected = snapping ? getPositionForScrollX(getScrollX()) : selectedItem;
        for (int i = 0; i < items.length; i++) {
            if (whiteStyle) {
                textPaint.setColor(i == selected ? Color.WHITE : 0x99FFFFFF);
            } else {
                textPaint.setColor(i == selected ? 0xFFFF3A6F : 0xFF666666);
            }
            // The canvas is already shifted by the scroll, so items stay at fixed content
            // positions.
            canvas.drawText(items[i], center + i * itemWidth, baseline, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel returns false, so touches pass through and nothing is selected.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Claiming the down event is needed to receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // Beyond the touch slop the gesture counts as a swipe and moves exactly one item,
                // whatever its length; selectByUser drops a step past either end.
                if (Math.abs(dx) > touchSlop) {
                    // A swipe to the left brings the next item to the middle.
                    selectByUser(selectedItem + (dx < 0 ? 1 : -1));
                } else {
                    // A tap's screen x becomes a content x by adding the scroll and subtracting
                    // the center where item 0 sits. Example: width 600, itemWidth 200, scroll 0, a
                    // tap at 520 gives 220, and round(1.1) = 1 selects video.
                    float contentX = event.getX() + getScrollX() - getWidth() / 2f;
                    selectByUser(Math.round(contentX / itemWidth));
                }
                return true;
            default:
                // Moves are taken but not used, so the wheel does not follow the finger.
                return true;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the selection is kept; the style and snapping are not.
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.selectedItem = selectedItem;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state this class did not write goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // setSelectedItem puts the wheel back without calling the listener.
        setSelectedItem(savedState.selectedItem);
    }

    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int selectedItem;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
            // Read in the order writeToParcel writes: the super state, then the selection.
            selectedItem = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedItem);
        }
    }
}
