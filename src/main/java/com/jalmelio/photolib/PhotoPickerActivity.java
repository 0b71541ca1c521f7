/*
 * Runs the pick flow. onCreate wires the grid and checks the storage read permission. loadImages
 * fills the shared images list from the media store and sorts it, and the adapter draws that list.
 * A tap reads the options in pojo. It may decode, crop and re-encode the file into the cache dir,
 * then sets the result and finishes. If permission is denied, the screen finishes without setting
 * a result.
 */
package com.jalmelio.photolib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.photolib.model.LocalMedia;
import com.jalmelio.photolib.model.PickerPhotoPOJO;
import com.jalmelio.sdk.imageloader.CacheConfig;
import com.jalmelio.sdk.imageloader.RecyclingImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The picker screen: a grid of the device's images, newest first. A tap returns the image's path
 * in "outputList", or the path of a copy cropped to aspectX:aspectY (crop) and saved as JPEG at
 * quality (compress); an image that cannot be read returns an empty list.
 */
public class PhotoPickerActivity extends Activity
        implements AdapterView.OnItemClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent extra key shared with PhotoPickerLauncher within the package.
     */
    static final String EXTRA_PICKER = "picker";

    /**
     * Options read from the launching intent in onCreate, before any tap can use them.
     */
    private PickerPhotoPOJO pojo;
    /**
     * Filled once by loadImages and then sorted; the adapter and the tap handler both index it by
     * grid position.
     */
    private final List<LocalMedia> images = new ArrayList<>();
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photolib_picker);
        pojo = getIntent().getParcelableExtra(EXTRA_PICKER);
        adapter = new ImageAdapter();
        GridView grid = (GridView) findViewById(R.id.photolib_picker_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // With permission already held, images load at once; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // The callback never checks this request code of 1 and treats any result the same way.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array counts as denied, so the screen closes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            finish();
        }
    }

    private void loadImages() {
        // Column 0 is the file path and column 1 the add time. No sort order is requested because
        // Collections.sort orders the list afterwards.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, null);
        // A null cursor leaves the list empty and the grid blank.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalMedia media = new LocalMedia(cursor.getString(0));
                media.setTimestamp(cursor.getLong(1));
                images.add(media);
            }
            cursor.close();
        }
        // Uses LocalMedia's natural order; notifyDataSetChanged then redraws the grid from the
        // sorted list.
        Collections.sort(images);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is always returned and stays empty when reading fails, so callers must check
        // its size.
        ArrayList<String> outputList = new ArrayList<>();
        try {
            String path = images.get(position).getPath();
            // The path comes back untouched unless crop or compress is set; either flag sends the
            // image through a JPEG re-encode into the cache dir.
            outputList.add(pojo.crop || pojo.compress ? cropAndCompress(path) : path);
        } catch (IOException e) {
            LogUtils.logMessage("photo not read: " + e);
        }
        // RESULT_OK is set in every case; only an empty outputList shows that nothing was picked.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("outputList", outputList));
        finish();
    }

    private String cropAndCompress(String path) throws IOException {
        // Decodes the whole file at full size; finally closes the stream whether or not decoding
        // throws.
        InputStream in = new FileInputStream(path);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        // decodeStream gives null for content it cannot read. Turning that into IOException routes
        // it to the caller's empty-list path.
        if (bitmap == null) {
            throw new IOException("no image in " + path);
        }
        if (pojo.crop) {
            // The largest centred part of aspectX:aspectY.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Compares the two ratios by cross-multiplying instead of dividing. Example: a
            // 4000x3000 image at 1:1 gives 4000 > 3000, so width becomes 3000*1/1 = 3000, a
            // 3000x3000 crop.
            if (width * pojo.aspectY > height * pojo.aspectX) {
                width = height * pojo.aspectX / pojo.aspectY;
            } else {
                height = width * pojo.aspectY / pojo.aspectX;
            }
            // Halving the leftover centres the crop: (4000 - 3000) / 2 = 500 from the left, 0 from
            // the top.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
        }
        // The current millisecond time in the name gives each pick a new file.
        File output = new File(getCacheDir(), "photolib_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(output);
        try {
            // With crop alone the image is still re-encoded, as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, pojo.compress ? pojo.quality : 100, out);
        } finally {
            out.close();
        }
        return output.getPath();
    }

    /**
     * Reads the outer images list directly. Rows are reused through convertView, so each call sets
     * the image again for the new position.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the list has no stable ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photolib_picker_item, parent, false);
            }
            RecyclingImageView image = (RecyclingImageView) convertView.findViewById(R.id.photolib_picker_item_image);
            image.setImageUrl(images.get(position).getPath(), CacheConfig.LoadType.LOCAL);
            return convertView;
        }
    }
}
