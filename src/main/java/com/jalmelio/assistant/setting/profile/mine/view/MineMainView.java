/*
 * A LinearLayout with no added behaviour. Its two constructors let it be inflated from XML, with
 * or without a default style attribute.
 */
package com.jalmelio.assistant.setting.profile.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MineMainView extends LinearLayout {

    public MineMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
