/*
 * Robolectric tests of image views under native graphics. The RecyclingImageView tests load from
 * URLs whose bytes BackendStandIn keeps in its store under "file:" + path. Loads finish off the
 * test thread, so waitLoaded polls until getIsLoading() turns false. The listener's successes
 * count shows how many loads reached the view. UniversalImageView is checked separately for sizing
 * by its bitmap's shape and for corner rounding when drawn.
 */
package com.jalmelio.sdk.imageloader;

import static com.jalmelio.Statics.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalmelio.photolib.R;
import com.jalmelio.photolib.image.UniversalImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import stub.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Each test instance starts its own backend, so stored files never carry over between tests.
     */
    private final BackendStandIn backend = BackendStandIn.start();
    private int successes;

    /** Puts a 20x10 image of one colour on the stand-in and returns its url. */
    private String serve(String path, int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The URL's path equals the stored key's path, so the view's request for that URL is
        // answered with these PNG bytes.
        backend.store.put("file:" + path, png.toByteArray());
        return "http://img.example.com" + path;
    }

    private RecyclingImageView laidOutView() {
        RecyclingImageView view = new RecyclingImageView(RuntimeEnvironment.getApplication());
        view.setImageLoadListener(new RecyclingImageView.ImageLoadListener() {
            @Override
            public void onLoadSuccess() {
                successes++;
            }

            @Override
            public void onLoadFail() {
            }
        });
        // The 20x10 bounds match the served image, so the plain view shows it 20 wide. The round
        // form comes out 10 wide, the shorter side.
        view.layout(0, 0, 20, 10);
        return view;
    }

    private static void waitLoaded(final RecyclingImageView view) throws Exception {
        waitFor(() -> !view.getIsLoading(), true);
    }

    private static Bitmap shown(RecyclingImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void viewShowsTheImageAtItsUrlAndItsRoundForm() throws Exception {
        String url = serve("/avatar/red.png", Color.RED);
        RecyclingImageView view = laidOutView();
        view.setImageUrl(url);
        waitLoaded(view);
        assertTrue(view.getIsLoad());
        assertEquals(20, shown(view).getWidth());
        assertEquals(Color.RED, shown(view).getPixel(0, 0));

        RecyclingImageView round = laidOutView();
        round.setImageUrl(url, CacheConfig.LoadType.NET, CacheConfig.ShowType.ROUND);
        waitLoaded(round);
        Bitmap circle = shown(round);
        // ROUND gives a 10x10 circle cut from the 20x10 image: its centre (5,5) is red, and the
        // corner (0,0) lies outside the circle and is transparent.
        assertEquals(10, circle.getWidth());
        assertEquals(Color.RED, circle.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));

        // the stream asked for is that url's file, whatever the view shows
        serve("/avatar/blue.png", Color.BLUE);
        // getZip is asked for the blue URL while the view still shows red, and its stream must
        // match the stored blue bytes exactly.
        try (FileInputStream in = view.getZip("http://img.example.com/avatar/blue.png")) {
            assertArrayEquals((byte[]) backend.store.get("file:/avatar/blue.png"), in.readAllBytes());
        }
    }

    @Test
    public void universalViewTakesItsBitmapsShapeAndRoundsItsCorners() {
        UniversalImageView view = new UniversalImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        view.setMaxWidth(600);
        // Capped at a width of 600, an 800x400 bitmap gets 600 by 600 * 400 / 800 = 300.
        view.autoSize(800, 400);
        assertEquals(600, view.getLayoutParams().width);
        assertEquals(300, view.getLayoutParams().height);
        // A height spec of 0 is UNSPECIFIED, so the measured height comes from the view's own
        // rule: 300 at a width of 600.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        assertEquals(300, view.getMeasuredHeight());
        // a tall bitmap capped in height keeps its shape
        view.setMaxHeight(200);
        // With maxHeight 200, a 400x800 bitmap is limited by its height: 200 high and 200 * 400 /
        // 800 = 100 wide. The width cap of 600 does not bind.
        view.autoSize(400, 800);
        assertEquals(100, view.getLayoutParams().width);
        assertEquals(200, view.getLayoutParams().height);

        Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.setCornersRadius(4);
        view.setImageBitmap(red);
        view.layout(0, 0, 20, 10);
        Bitmap drawn = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // The view has no window, so it is drawn into a bitmap of its own size. With radius 4, the
        // centre stays red and the corner pixel is cut to transparent.
        view.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(10, 5));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
    }

    @Test
    public void failedLoadShowsTheDefaultImage() throws Exception {
        RecyclingImageView view = laidOutView();
        // The default image is set before the URL, so a failed load has something to fall back to.
        view.setDefaultImageResId(R.drawable.tm_local_theme_image_loading);
        // Nothing is stored under this path, so the load fails.
        view.setImageUrl("http://img.example.com/avatar/none.png");
        waitLoaded(view);
        assertTrue(view.getIsLoadFail());
        // The pixel checked is that of the default drawable at (0,0), as asserted.
        assertEquals(0xFFDDDDDD, shown(view).getPixel(0, 0));
    }

    @Test
    public void laterUrlWinsOverAnEarlierOneStillLoading() throws Exception {
        String red = serve("/cover/red.png", Color.RED);
        String blue = serve("/cover/blue.png", Color.BLUE);
        RecyclingImageView view = laidOutView();
        view.setImageUrl(red);
        // red is loaded and waits for the main thread when blue is set
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle(), false);
        view.setImageUrl(blue);
        waitLoaded(view);
        assertEquals(Color.BLUE, shown(view).getPixel(0, 0));
        // Blue is shown and successes is 1, so red's late result neither replaces blue nor counts
        // as a success.
        assertEquals(1, successes);
    }
}
