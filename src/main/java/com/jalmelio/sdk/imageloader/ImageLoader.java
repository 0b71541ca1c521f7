/*
 * One loader serves the whole process. loadImage records the view's url, marks the view loading
 * and queues a task on a three-thread pool; the task decodes and posts the result to the main
 * thread. The requests map is the only link between the two sides, so loadImage must run on the
 * main thread too. cacheDir comes from the first view's context; fetch and getInputStream need it,
 * so both throw before any loadImage.
 */
package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalmelio.sdk.imageloader.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for RecyclingImageView off the main thread: a NET url is fetched once into a file
 * cache (the app's cache dir, "imageloader"), then decoded at about the view's size and handed
 * to the view on the main thread. Only the url last asked for a view reaches it.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Three workers, so at most three images decode or download at once; the rest wait in the
     * pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The url last asked for each view, touched on the main thread only. */
    private final Map<RecyclingImageView, String> requests = new WeakHashMap<>();
    /**
     * Set by the first loadImage and never changed afterwards.
     */
    private File cacheDir;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final RecyclingImageView view, final String url,
                          final CacheConfig.LoadType loadType, final CacheConfig.ShowType showType) {
        // The application context, so a running task never holds an activity.
        final Context context = view.getContext().getApplicationContext();
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), "imageloader");
        }
        // Read now on the main thread. A view not yet laid out gives 0, and decode then keeps the
        // full size.
        final int width = view.getWidth();
        final int height = view.getHeight();
        // Replacing an earlier url for this view is what makes that earlier load stale.
        requests.put(view, url);
        view.setIsLoading();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(context, url, loadType, width, height);
                } catch (Exception e) {
                    LogUtils.error(e);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later url was set on this view while this one loaded.
                        if (!url.equals(requests.get(view))) {
                            LogUtils.debug("drop stale url " + url);
                            return;
                        }
                        // Removed once delivered. A second pending load of the same url for this
                        // view then finds no entry and is dropped as stale.
                        requests.remove(view);
                        if (result != null) {
                            view.setImageBitmap(result, showType);
                            view.setLoadSuccess();
                        } else {
                            view.setDefaultImageOrNull();
                            view.setLoadFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * The cached file of a NET url, fetched first when it is not cached yet.
     */
    public FileInputStream getInputStream(String url) throws Exception {
        // Throws IllegalStateException until a loadImage has set cacheDir; the caller must close
        // the stream.
        return new FileInputStream(fetch(url));
    }

    /**
     * Decoded with the largest power-of-two sample that keeps it at least width x height; null
     * when the content is no image.
     */
    private Bitmap decode(Context context, String url, CacheConfig.LoadType loadType,
                          int width, int height) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: no pixels are allocated, only outWidth and outHeight are filled. For
        // non-image content the loop never runs and the second decode returns null.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // Each pass opens a new stream, because decode closes the one it reads.
        decode(open(context, url, loadType), options);
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(open(context, url, loadType), options);
    }

    /**
     * Closes the stream it is given in every case, so callers hand over ownership.
     */
    private static Bitmap decode(InputStream in, BitmapFactory.Options options) throws IOException {
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private InputStream open(Context context, String url, CacheConfig.LoadType loadType) throws Exception {
        // A LOCAL url with no scheme is read as a file path; any scheme, such as file or content,
        // goes through the content resolver.
        if (loadType == CacheConfig.LoadType.LOCAL) {
            Uri uri = Uri.parse(url);
            return uri.getScheme() == null ? new FileInputStream(url)
                    : context.getContentResolver().openInputStream(uri);
        }
        // NET urls are always read from the cache file, which is downloaded first when absent.
        return new FileInputStream(fetch(url));
    }

    private File fetch(String url) throws Exception {
        if (cacheDir == null) {
            throw new IllegalStateException("no image loaded yet, so no cache dir");
        }
        // The cache name is the url's MD5 in hex. BigInteger drops leading zeros, so names can be
        // shorter than 32 characters but stay one per url.
        String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
        File file = new File(cacheDir, name);
        // An existing file is taken as complete, because downloads reach this name only by rename.
        if (file.exists()) {
            return file;
        }
        cacheDir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 seconds for connecting and 15 for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // Written aside first, so a broken download never stands as the cached file.
            File part = File.createTempFile(name, ".part", cacheDir);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // On a failed rename the part file is deleted rather than left in the cache dir.
            if (!part.renameTo(file)) {
                part.delete();
            }
        } finally {
            // Runs even when the status check or the copy throws.
            connection.disconnect();
        }
        return file;
    }
}
