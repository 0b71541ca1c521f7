/*
 * A RelativeLayout that is always measured square by reusing its width constraint as its height
 * constraint. Its four constructors only forward to the matching base constructors.
 */
package com.jalmelio.photolib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context) {
		super(context);
	}
	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SquareRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	} 

	/**
	 * The base class has this four-argument constructor only from Lollipop on, hence the TargetApi
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SquareRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// Height follows the width so the layout is always square
	@Override
 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec stands in for the height spec, so the height is measured under the same
		// mode and size. For example, an EXACTLY 300px width also gives a 300px height.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}	
 
}
