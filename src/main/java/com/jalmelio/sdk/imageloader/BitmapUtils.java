/*
 * Masks bitmaps into shapes. The shape is drawn in opaque paint on a new transparent ARGB_8888
 * bitmap. The source is then drawn over it with SRC_IN, so it shows only where the shape was
 * drawn. The source is only read, and each call allocates a new output.
 */
package com.jalmelio.sdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * The largest centred circle of the bitmap, on a square of its shorter side; outside is clear.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Example: a 300x200 bitmap gives size 200, left 50 and top 0, so the middle 200x200
        // square is used.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centre and radius are both size / 2, so the circle touches all four edges of the square.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Set after the circle is drawn, so the circle is painted normally and only the bitmap is
        // masked by it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The whole bitmap with its corners rounded by radius pixels; outside the corners is clear.
     */
    public static Bitmap toRoundCornerBitmap(Bitmap bitmap, int radius) {
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
