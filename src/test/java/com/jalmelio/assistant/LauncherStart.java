package com.jalmelio.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start in its host: `mvn -q test -Dtest=LauncherStart` starts the launcher with the
 * stand-ins, writes screenshots of its two pages to target/launcher.png and
 * target/launcher-profile.png (or -Dlauncher.png=FILE) and prints what Android sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        File png = new File(System.getProperty("launcher.png", "target/launcher.png"));
        screenshot(launcher, png);
        // the left page: the profile page
        ((ViewPager) launcher.findViewById(R.id.as_launcher_pager)).setCurrentItem(LauncherActivity.PROFILE_PAGE, false);
        // The regex matches an optional ".png" at the very end, so "target/launcher.png" becomes
        // "target/launcher-profile.png" and a name without it, such as "shot", becomes
        // "shot-profile.png".
        screenshot(launcher, new File(png.getPath().replaceFirst("(\\.png)?$", "-profile.png")));
        System.out.println("Android sent to Unity:");
        // Every recorded message is printed, including those sent before the page switch.
        for (String message : UnityPlayer.getSentMessages()) {
            System.out.println("  " + message);
        }
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        // Runs the tasks queued on the main looper, such as layout passes and posts from setup or
        // the page switch, so the drawing shows the settled state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the @Config qualifiers fix for
        // the whole run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
