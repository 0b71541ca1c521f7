/*
 * A ViewPager that catches IllegalArgumentException thrown by the base class's touch handling. In
 * both the touch and intercept paths it prints the stack trace and returns false, so the event
 * counts as unhandled instead of the exception propagating.
 */
package com.jalmelio.photolib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreviewViewPager extends ViewPager {
	
	public PreviewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PreviewViewPager(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
		return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception.
		return false;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}
}
