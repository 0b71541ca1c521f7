/*
 * A Toolbar that grows by the status bar height and pads its content down by the same amount when
 * its window lays out under the status bar. The background then reaches behind the status bar
 * while the toolbar's items stay below it. The check and adjustment run once, on the first layout
 * after construction.
 */
package com.jalmelio.mxauth.ui.common;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.jalmelio.mxauth.util.StatusBarUtil;

/**
 * 解决 toolbar 不能延伸到 statusbar 的问题
 */
public class CompatToolbarView extends Toolbar {

    /**
     * Set after the first layout even when nothing was adjusted, so the height is added at most
     * once and later changes to the window flags are not picked up.
     */
    private boolean layoutApplied;

    public CompatToolbarView(Context context) {
        this(context, null);
    }

    public CompatToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public CompatToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!layoutApplied) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiFlag = getWindowSystemUiVisibility();

                // Both flags must be present; either one alone leaves the toolbar as laid out.
                if ((uiFlag & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE))
                        == (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)) {
                    int statusBarHeight = StatusBarUtil.getStatusBarHeight();

                    // Height grows by the status bar height and the top padding takes up the same
                    // amount, so a 56 px bar under a 24 px status bar becomes 80 px with 24 px of
                    // padding.
                    getLayoutParams().height = getHeight() + statusBarHeight;
                    setPadding(0, statusBarHeight, 0, 0);
                }
            }

            layoutApplied = true;
        }
    }
}
