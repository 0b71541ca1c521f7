/*
 * Draws three concentric circle outlines, each taking its color and radius from resources,
 * centered in the area measured for the view. onMeasure records the size that onDraw centers on,
 * so drawing relies on a measure pass having run first.
 */
package com.jalmelio.mxauth.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jalmelio.mxauth.R;

public class LoginCircleCoverView extends View {

    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    /**
     * One stroked, antialiased 1 px paint is reused for all three circles; only its color changes
     * between draws.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public LoginCircleCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The halves are taken in integer arithmetic before widening to float, so a width of 301
        // gives a center x of 150.
        float centerX = viewWidth / 2;
        float centerY = viewHeight / 2;

        paint.setColor(ContextCompat.getColor(getContext(), R.color.mxauth_login_circle_small));
        // Circles are drawn small, middle, then large; with stroke style only their outlines are
        // painted.
        canvas.drawCircle(centerX, centerY, getContext().getResources().getDimension(R.dimen.mxauth_login_circle_radius_small), paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.mxauth_login_circle_middle));
        canvas.drawCircle(centerX, centerY, getContext().getResources().getDimension(R.dimen.mxauth_login_circle_radius_middle), paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.mxauth_login_circle_large));
        canvas.drawCircle(centerX, centerY, getContext().getResources().getDimension(R.dimen.mxauth_login_circle_radius_large), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size part of each spec is taken whatever its mode, so the view takes the full bound
        // its parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
