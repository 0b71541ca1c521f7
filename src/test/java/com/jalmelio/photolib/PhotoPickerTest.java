/*
 * Robolectric tests that drive the photo picker from start to finish, with native graphics so
 * bitmaps are really encoded and decoded. Each test puts images into MediaStore with addImage.
 * pick then starts the picker through PhotoPickerLauncher from a plain Activity, rebuilds the
 * started intent from a Parcel, opens PhotoPickerActivity with it, taps the first grid tile and
 * returns the "outputList" paths from the result. The tests vary PickerPhotoPOJO's crop, compress,
 * quality and aspect fields and check the returned file's format, size, order and length. The last
 * test leaves READ_EXTERNAL_STORAGE ungranted to cover the permission request.
 */
package com.jalmelio.photolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.GridView;

import com.jalmelio.photolib.model.PickerPhotoPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

    /** Adds an image of 40x40 random pixels (or an empty file) to the device's images and returns its path. */
    private static String addImage(String name, long dateAdded, boolean readable) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The row is inserted with only a name, and DATE_ADDED is set by a later update. This
        // gives each test the sort values it chooses, such as 200, 100 and 50 in the newest-first
        // test.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        resolver.update(uri, values, null, null);
        String path;
        // The DATA column gives the file path that the provider assigned to the row, and the file
        // is only written there afterwards.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        // The provider's folder may not exist on the test's file system, so it is created before
        // the stream opens.
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            // When readable is false the stream is opened and closed with nothing written, which
            // leaves an empty file that no image decoder can read.
            if (readable) {
                Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                // The fixed seed gives the same noise on every run. Noise keeps the PNG large, so
                // the quality test's size gap is large and stable.
                Random random = new Random(1);
                for (int i = 0; i < 1600; i++) {
                    // The index i walks the 1600 = 40*40 pixels, with i % 40 as the column and i /
                    // 40 as the row. ORing with 0xFF000000 makes every pixel fully opaque.
                    bitmap.setPixel(i % 40, i / 40, 0xFF000000 | random.nextInt());
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return path;
    }

    /** A caller starts the picker, which shows the device's images; its answer to a tap on the first tile. */
    private static List<String> pick(PickerPhotoPOJO pojo) {
        // The permission is granted up front so the picker lists images at once instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPickerLauncher.start(caller, pojo);
        // This is the intent that the launcher started for a result, and its request code must be
        // the POJO's requestCode.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(pojo.requestCode, started.requestCode);
        // the picker gets its settings through a parcel, as from another process
        Parcel parcel = Parcel.obtain();
        started.intent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise createFromParcel would start reading at
        // the end of what was written.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);

        // setup() runs create, start and resume, so the grid and its adapter are filled before the
        // tap.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photolib_picker_grid);
        // getView(0, ...) builds tile 0, which the newest-first test shows is the image with the
        // highest DATE_ADDED. The click uses position 0 and id 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringArrayListExtra("outputList");
    }

    @Test
    public void pickerReturnsOnePathOfTheChosenImageCroppedAndCompressed() throws Exception {
        addImage("a.png", 100, true);
        PickerPhotoPOJO pojo = new PickerPhotoPOJO();
        pojo.crop = true;
        pojo.requestCode = 1004;
        pojo.compress = true;
        pojo.quality = 50;
        pojo.aspectX = 16;
        pojo.aspectY = 10;
        // The source is 40x40, and a 16:10 aspect keeps the full width of 40, so the height is 40
        // * 10 / 16 = 25.
        List<String> output = pick(pojo);
        assertEquals(1, output.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which fills outMimeType, outWidth and
        // outHeight without decoding the pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(output.get(0))) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(40, options.outWidth);
        assertEquals(25, options.outHeight);
    }

    @Test
    public void newestImageComesFirstAndIsReturnedAsItIsWithoutCropOrCompress() throws Exception {
        addImage("old.png", 100, true);
        String newer = addImage("new.png", 200, true);
        addImage("older.png", 50, true);
        // With a default POJO, the path returned is the newest image's own file path, unchanged.
        // new.png, with DATE_ADDED 200, comes ahead of 100 and 50.
        assertEquals(Arrays.asList(newer), pick(new PickerPhotoPOJO()));
    }

    @Test
    public void qualityAppliesOnlyWhenCompressIsSet() throws Exception {
        addImage("a.png", 100, true);
        PickerPhotoPOJO cropOnly = new PickerPhotoPOJO();
        cropOnly.crop = true;
        cropOnly.quality = 10;
        PickerPhotoPOJO compressed = new PickerPhotoPOJO();
        compressed.crop = true;
        compressed.compress = true;
        compressed.quality = 10;
        // Both picks take the same image. quality is 10 in both, but only the second sets
        // compress, so the first output keeps its full size.
        long full = new File(pick(cropOnly).get(0)).length();
        long small = new File(pick(compressed).get(0)).length();
        // The compressed file must be less than half the size of the crop-only one. The message
        // prints both lengths if it is not.
        assertTrue(full + " > 2 * " + small, full > 2 * small);
    }

    @Test
    public void unreadableImageGivesAnEmptyList() throws Exception {
        addImage("broken.png", 100, false);
        PickerPhotoPOJO pojo = new PickerPhotoPOJO();
        pojo.compress = true;
        // compress is set, so decoding is attempted. The empty file still gives RESULT_OK, which
        // pick asserts, but with an empty list.
        assertEquals(new ArrayList<String>(), pick(pojo));
    }

    @Test
    public void withoutReadPermissionTheRequestIsMadeAndDenialEndsWithNoResult() {
        // No permission is granted, and the POJO goes straight in under EXTRA_PICKER without the
        // launcher.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class,
                new Intent().putExtra(PhotoPickerActivity.EXTRA_PICKER, new PickerPhotoPOJO())).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is passed in by hand with request code 1. Afterwards the picker is finishing
        // and has set no result intent.
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());
    }
}
