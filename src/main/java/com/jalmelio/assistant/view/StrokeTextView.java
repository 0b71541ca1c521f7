/*
 * Draws outlined text by pairing this view with an inner TextView that is never added to a layout
 * and whose paint strokes the glyph outlines. Layout params, measuring and layout are forwarded to
 * the inner view, and its text is copied over whenever it differs. Each draw paints the stroke
 * before this view's filled text.
 */
package com.jalmelio.assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 带描边的TextView
 *
 */
public class StrokeTextView extends AppCompatTextView {

	private TextView strokeView = null;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Built from the same attributes so that text size and padding match this view.
		strokeView = new TextView(context, attrs);

		// 获取描边属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.jalmelio.common.R.styleable.StrokeTextView);

		// Width defaults to 3 and color to black when the XML omits them.
		int strokeWidth = typedArray.getInt(
                com.jalmelio.common.R.styleable.StrokeTextView_stroke_width, 3);
		int strokeColor = typedArray.getColor(
                com.jalmelio.common.R.styleable.StrokeTextView_stroke_color, Color.BLACK);

		// 设置描边宽度
		TextPaint strokePaint = strokeView.getPaint();
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);

		// 设置描边颜色
		strokeView.setTextColor(strokeColor);

		// Gravity is copied only here, so later gravity changes on this view do not reach the
		// stroke.
		strokeView.setGravity(getGravity());
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
		syncText();
	}

	private void syncText() {
		CharSequence cs = strokeView.getText();
		if(cs==null || !cs.equals(getText())) {// 避免不需要的信息绘制
			strokeView.setText(getText());
			postInvalidate();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The superclass constructor can call this before strokeView is assigned, hence the null
		// check.
		if (strokeView != null) {
			syncText();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		strokeView.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
        strokeView.setTypeface(getTypeface());	// 同步字体
		// Painting the stroke first lets the fill cover the inner half of each outline.
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}

}
