/*
 * Image view built on a recycling loader that adds fixed aspect-ratio measuring, sizing from
 * bitmap dimensions and rounded-corner drawing. Setters record the ratio, size caps, show type,
 * corner radius and placeholder in fields. setImageUrl then passes the show type on to the loader.
 * setData and autoSize set the ratio that onMeasure later reads, and onDraw uses mShowType and
 * mCornerRadius to pick between a rounded copy and the normal draw. Setters should run before
 * setImageUrl, because the show type is read only at load time.
 */
package com.jalmelio.photolib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalmelio.photolib.R;
import com.jalmelio.sdk.imageloader.CacheConfig;
import com.jalmelio.sdk.imageloader.RecyclingImageView;

public class UniversalImageView extends RecyclingImageView {
    private static final String TAG = UniversalImageView.class.getName();
    private static final int[] LAYOUT_ATTRS_WIDTH = {android.R.attr.maxWidth};
    private static final int[] LAYOUT_ATTRS_HEIGHT = {android.R.attr.maxHeight};
    private CacheConfig.LoadType mLoadType;
    private UniversalImagePOJO mData;
    /**
     * Caps read only by autoSize; zero or less means no cap.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private boolean mFixRatio = false;
    /**
     * Height divided by width; applied by onMeasure only while mFixRatio is true.
     */
    private float mRatio = 0f;
    private boolean mIsCircle = false;
    private boolean mAutoSize = false;
    private CacheConfig.ShowType mShowType;
    int mDimColor;
    private Paint mPaint;
    private int mPlaceholderImageResId = R.drawable.tm_local_theme_image_loading;
    private int mCornerRadius = 0;
    private android.widget.ImageView.ScaleType mPlaceholderImageScaleType = ImageView.ScaleType.FIT_XY;
    private boolean mAutoPlayAnimations = false;

    public UniversalImageView(Context context) {
        super(context);
        init();
    }

    public UniversalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPlaceholderImageResId = R.drawable.tm_local_theme_image_loading;
        mPaint = new Paint();
    }


    @Override
    public void setMaxWidth(int maxWidth) {
        // Only stores the cap for autoSize; super is not called.
        this.mMaxWidth = maxWidth;
    }


    @Override
    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
    }


    public void setDimColor(int color) {
        mDimColor = color;
    }


    public void setAsCircle(boolean circle) {
        // Only a true argument changes anything: it switches to ROUND display and the avatar
        // placeholder, and false leaves the current state as it is.
        if (circle) {
            mShowType = CacheConfig.ShowType.ROUND;
            mPlaceholderImageResId = R.mipmap.mxauth_default_avatar_bg;
        }
    }

    public void setShowType(CacheConfig.ShowType showType) {


        mShowType = showType;
    }

    public void setCornersRadius(int radius) {
        mCornerRadius = radius;
        // Also switches the display to ROUND_CORNER, so onDraw will round the drawn bitmap with
        // this radius.
        mShowType = CacheConfig.ShowType.ROUND_CORNER;
    }

    public void setPlaceholderImage(Drawable drawable) {
        setPlaceholderImage(drawable, ImageView.ScaleType.FIT_XY);
    }

    public void setPlaceholderImage(Drawable drawable, ScaleType scaleType) {
        // Only the scale type is recorded; the drawable argument is not stored by this method.
        mPlaceholderImageScaleType = scaleType;
    }

    public void setPlaceholderImage(int drawableId) {
        setPlaceholderImage(drawableId, ImageView.ScaleType.FIT_XY);
    }

    public void setPlaceholderImage(int drawableId, ScaleType scaleType) {
        this.mPlaceholderImageResId = drawableId;
        mPlaceholderImageScaleType = scaleType;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // Once set, fixed-ratio measuring stays on; nothing in this class turns mFixRatio back
        // off.
        mFixRatio = true;
    }

    public void setAutoSize(boolean autoSize) {
        this.mAutoSize = autoSize;
    }

    public void setGifAutoPlay(boolean autoPlay) {
        mAutoPlayAnimations = autoPlay;
    }

    public void setData(UniversalImagePOJO data) {
        mData = data;

        // data must not be null. The ratio is fixed only when both sides are known: a 400x200
        // image gives 200/400 = 0.5.
        if (mData.width > 0 && mData.height > 0) {
            setRatio((float) mData.height / mData.width);
        }
        setImageUrl(data.url);

    }

    public void autoSize(int bitmapWidth, int bitmapHeight) {
        // The ratio is height over width, as in setData and onMeasure: an 800x400 bitmap with max
        // width 600 gives ratio 0.5, width 600 and height 300.
        float ratio = (float) bitmapHeight / bitmapWidth;
        setRatio(ratio);
        // Falls back to the current laid-out width when no cap was set.
        int maxWidth = mMaxWidth > 0 ? mMaxWidth : getWidth();
        int maxHeight = mMaxHeight;
        int width = maxWidth > 0 ? Math.min(bitmapWidth, maxWidth) : bitmapWidth;
        int height = (int) (width * mRatio);

        // When the height cap applies, width follows the ratio from the capped height.
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
            // Example: an 800x400 bitmap with max width 600 and max height 200 first gives
            // 600x300; the height cap then gives 200 and width 200 / 0.5 = 400.
            width = (int) (height / mRatio);
        }
        // Requires the view to already have layout params. The view's own size changes, not just
        // the drawing.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFixRatio) {
            // Spec sizes are used whatever their mode, and width wins. With width 300 and ratio
            // 0.5 the view measures 300x150; height is used only when width is 0.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            if (width > 0) {
                int h = (int) (width * mRatio);
                setMeasuredDimension(width, h);
            } else if (height > 0) {
                int w = (int) (height / mRatio);
                setMeasuredDimension(w, height);
            } else {
                // Neither dimension is known, so normal ImageView measuring applies.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    @Override
    public void setImageUrl(String url) {
        setImageUrl(url, CacheConfig.LoadType.NET);
    }

    @Override
    public void setImageUrl(String url, CacheConfig.LoadType type) {
        // A placeholder of 0 is reset to the default loading drawable.
        if (mPlaceholderImageResId == 0) {
            mPlaceholderImageResId = R.drawable.tm_local_theme_image_loading;
        }
        setScaleType(ImageView.ScaleType.FIT_XY);
        // mShowType is null unless a setter assigned it, and it is passed to the loader as is.
        super.setImageUrl(url, type, mShowType);
    }

    public void setImageUrl(Uri url) {
        setScaleType(ImageView.ScaleType.FIT_XY);
        if (mPlaceholderImageResId == 0) {
            mPlaceholderImageResId = R.drawable.tm_local_theme_image_loading;
        }
        // The placeholder is shown as the background behind the local image while it loads.
        this.setBackgroundResource(mPlaceholderImageResId);
        super.setImageUrl(url.toString(), CacheConfig.LoadType.LOCAL, mShowType);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            if (null != drawable) {
                if (mShowType == CacheConfig.ShowType.ROUND_CORNER) {
                    // Only a BitmapDrawable works here. Any other drawable throws, and the draw
                    // falls back to the normal one after the catch.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    bitmap = getRoundBitmap(bitmap, mCornerRadius);
                    Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Rect viewRect = new Rect(0, 0, getWidth(), getHeight());
                    // Clears the SRC_IN transfer mode and anti-alias left on the shared paint by
                    // getRoundBitmap, so the rounded copy draws normally onto the view.
                    mPaint.reset();

                    // The rounded copy is stretched from bitmap size to view size, in place of the
                    // normal draw, which would cover its corners.
                    canvas.drawBitmap(bitmap, bitmapRect, viewRect, mPaint);
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure is printed and drawing continues with the normal path.
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    private Bitmap getRoundBitmap(Bitmap bitmap, int roundPX) {
        // A new ARGB_8888 bitmap of the source size is created on every call, which runs on each
        // draw.
        Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        final int color = 0xff424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        mPaint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the rounded rectangle stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        mPaint.setColor(color);
        canvas.drawRoundRect(rectF, roundPX, roundPX, mPaint);
        // With SRC_IN the bitmap is kept only where the rounded rectangle was painted. Only the
        // rectangle's opacity matters, not its color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, mPaint);
        return canvasBitmap;
    }

}
