/*
 * Drives two WheelViews. setPicker stores the second-level lists and fills the first wheel.
 * showSecond rebuilds the second wheel whenever the first changes or a selection is set. When
 * linked is false the second wheel always shows list 0, and submit hands the two current indices
 * to the listener.
 */
package com.jalmelio.mxauth.ui.view.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.jalmelio.mxauth.ui.view.pickerview.adapter.ArrayWheelAdapter;
import com.jalmelio.mxauth.ui.view.pickerview.lib.WheelView;

import java.util.ArrayList;

/**
 * Two wheels, such as province and city; when linked, the second shows the list of the first's
 * current item.
 */
public class CascadePickerView extends BasePickerView {

    public interface OnItemSelectedListener {
        void onItemSelected(int option1, int option2);
    }

    private final WheelView firstWheel;
    private final WheelView secondWheel;
    /**
     * Starts empty so showSecond works before setPicker is called.
     */
    private ArrayList<ArrayList<String>> secondLists = new ArrayList<>();
    private boolean linked;
    private OnItemSelectedListener onItemSelectedListener;

    public CascadePickerView(Context context) {
        super(context);
        firstWheel = addWheel();
        secondWheel = addWheel();
        firstWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A user scroll on the first wheel resets the second wheel to its first item.
                showSecond(0);
            }
        });
    }

    private void showSecond(int option2) {
        // Example: linked, with the first wheel on item 2 and three lists, list 2 is shown. With
        // only two lists the index is past the end, and an empty list is shown instead.
        int listIndex = linked ? firstWheel.getCurrentItem() : 0;
        secondWheel.setAdapter(new ArrayWheelAdapter<>(listIndex < secondLists.size()
                ? secondLists.get(listIndex) : new ArrayList<String>()));
        secondWheel.setCurrentItem(option2);
    }

    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linked) {
        this.linked = linked;
        secondLists = options2;
        firstWheel.setAdapter(new ArrayWheelAdapter<>(options1));
        showSecond(0);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2) {
        firstWheel.setCyclic(cyclic1);
        secondWheel.setCyclic(cyclic2);
    }

    public void setSelectOptions(int option1, int option2) {
        // Setting a value in code does not fire the change listener, so showSecond is called here
        // to load the matching second list.
        firstWheel.setCurrentItem(option1);
        showSecond(option2);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(firstWheel.getCurrentItem(), secondWheel.getCurrentItem());
        }
    }
}
