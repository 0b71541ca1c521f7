/*
 * Builds the picker's view tree in code: a vertical white panel with a bar above a horizontal row
 * of wheels. The bar holds the cancel text, a stretching title and the submit text. Subclasses
 * fill the row by calling addWheel in their constructors. Submit calls the subclass's onSubmit,
 * and cancel calls the OnDismissListener if one is set. Nothing here shows or hides the panel;
 * callers place getContentView themselves.
 */
package com.jalmelio.mxauth.ui.view.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.mxauth.ui.view.pickerview.lib.WheelView;

/**
 * What the pickers share: a bar with 取消, the title and 确定 above a row of wheels. 确定 hands
 * the choice on (onSubmit), 取消 closes the picker through its OnDismissListener.
 */
abstract class BasePickerView {

    protected final Context context;
    /**
     * Protected so subclasses can hide or change the cancel text.
     */
    protected final TextView cancelView;
    private final LinearLayout contentView;
    private final LinearLayout wheelsView;
    private final TextView titleView;
    private PickerCallbacks.OnDismissListener onDismissListener;

    BasePickerView(Context context) {
        this.context = context;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        cancelView = barText("取消");
        titleView = barText("");
        titleView.setTextColor(Color.BLACK);
        TextView submitView = barText("确定");
        bar.addView(cancelView);
        // Width 0 with weight 1 gives the title all the space left between the two buttons.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submitView);
        contentView.addView(bar);

        wheelsView = new LinearLayout(context);
        contentView.addView(wheelsView);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDismissListener != null) {
                    // With no listener set, tapping cancel does nothing.
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does not call the dismiss listener; closing after a choice is left to the
                // subclass or the caller.
                onSubmit();
            }
        });
    }

    private TextView barText(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.rgb(0, 122, 255));
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // Padding is in pixels, while setTextSize(16) above is in sp.
        view.setPadding(30, 24, 30, 24);
        return view;
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        // Each wheel gets an equal share of the width, in the order addWheel is called.
        wheelsView.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    protected abstract void onSubmit();

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTextSize(int size) {
        // Applies only to wheels already added, so call it after the subclass constructor.
        for (int i = 0; i < wheelsView.getChildCount(); i++) {
            ((WheelView) wheelsView.getChildAt(i)).setTextSize(size);
        }
    }

    public void setOnDismissListener(PickerCallbacks.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public View getContentView() {
        return contentView;
    }
}
