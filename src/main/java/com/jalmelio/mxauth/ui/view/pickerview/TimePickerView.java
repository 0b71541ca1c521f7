/*
 * The three wheels hold indices, not dates. The year wheel counts from startYear, the month
 * wheel's 0 to 11 matches Calendar's months, and day item 0 means day 1. showDays rebuilds the day
 * list whenever the year or month changes, and onSubmit turns the three indices back into a Date.
 */
package com.jalmelio.mxauth.ui.view.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.jalmelio.mxauth.ui.view.pickerview.adapter.ArrayWheelAdapter;
import com.jalmelio.mxauth.ui.view.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A date picker: year, month and day wheels; the day wheel holds the days of the chosen month.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    /**
     * Offset of the year wheel: item i stands for year startYear + i.
     */
    private int startYear;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        monthWheel.setAdapter(numbers(1, 12, "月"));
        // Shared by year and month, as either can change the month's length.
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDays();
            }
        };
        yearWheel.setOnValueChangedListener(monthChanged);
        monthWheel.setOnValueChangedListener(monthChanged);
    }

    private static ArrayWheelAdapter<String> numbers(int from, int to, String unit) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // numbers(1, 12, "月") gives "1月" through "12月".
            items.add(i + unit);
        }
        return new ArrayWheelAdapter<>(items);
    }

    private void showDays() {
        int days = new GregorianCalendar(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        // Kept so the chosen day survives the rebuild wherever it still fits.
        int day = dayWheel.getCurrentItem();
        dayWheel.setAdapter(numbers(1, days, "日"));
        // Example: day item 30 (day 31) moving to a 30-day month gives min(30, 29) = 29, which is
        // day 30.
        dayWheel.setCurrentItem(Math.min(day, days - 1));
    }

    /**
     * Must run before setTime, which subtracts startYear to find the year item.
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        yearWheel.setAdapter(numbers(startYear, endYear, "年"));
        showDays();
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day list is rebuilt for the new month before the day is set, so day 31 is not cut
        // off by an older, shorter list.
        showDays();
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    /**
     * Whether the picker offers 取消.
     */
    public void setCancelable(boolean cancelable) {
        // INVISIBLE keeps the cancel text's space, so the title stays where it was.
        cancelView.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        onTimeSelectListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (onTimeSelectListener != null) {
            // The month index goes in unchanged, as Calendar months start at 0; the time of day is
            // midnight in the default time zone.
            onTimeSelectListener.onTimeSelect(new GregorianCalendar(startYear + yearWheel.getCurrentItem(),
                    monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1).getTime());
        }
    }
}
