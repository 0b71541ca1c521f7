/*
 * Adapts NumberPicker to the picker code. An adapter's items become the displayed labels over
 * values 0 to count - 1, so the current value is the item index.
 */
package com.jalmelio.mxauth.ui.view.pickerview.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import com.jalmelio.mxauth.ui.view.pickerview.adapter.ArrayWheelAdapter;

import java.util.Arrays;

/**
 * A wheel of items, scrolled to choose one; the current item is its index in the adapter.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the items are chosen by scrolling, not typed
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Wrapping stays off until setCyclic turns it on.
        setWrapSelectorWheel(false);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        // At least one slot: an empty adapter yields a single blank label, and getCurrentItem then
        // returns 0.
        String[] items = new String[Math.max(adapter.getItemsCount(), 1)];
        Arrays.fill(items, "");
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            items[i] = String.valueOf(adapter.getItem(i));
        }
        // the old labels must go before the range changes
        setDisplayedValues(null);
        // Otherwise the old, possibly shorter label array would be read with indices of the new
        // range.
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /**
     * @param size in sp; the wheel keeps its own size below Android Q, which cannot change it
     */
    public void setTextSize(int size) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This calls NumberPicker's float setTextSize, which takes pixels; at a scale of 2,
            // size 16 sp becomes 32 px.
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics()));
        }
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
