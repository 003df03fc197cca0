/*
 * Fetches, caches and decodes images for the home-screen widget, blocking the calling thread.
 * getBitmap first checks an in-memory LRU cache keyed by URL. It then checks a file in the cache
 * directory named after the URL's hash, downloading into that file when it is absent. The file is
 * decoded with a power-of-two sample size, and the result goes into the memory cache. A file that
 * can't be decoded, or a failed download, is deleted so the next call tries again.
 */
package in.selletor.scandid.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the home-screen widget's images synchronously (the widget's list factory runs off the
 * main thread). Images are kept in memory and as files in the app's cache directory, and scaled
 * down so a row's bitmap stays small enough for RemoteViews.
 */
public class ImageLoaderWidget {

    /**
     * Sampling stops before either side would drop below this many pixels.
     */
    private static final int MAX_SIDE_PX = 256;
    /**
     * Used for both the connect and the read timeout, so one image can block for up to this long
     * at each stage.
     */
    private static final int TIMEOUT_MS = 9000;

    private final File cacheDir;
    /**
     * android.util.LruCache counts entries by default, so this holds at most 20 bitmaps whatever
     * their size.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(20);

    public ImageLoaderWidget(Context context) {
        cacheDir = new File(context.getCacheDir(), "widget_images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The image at the URL, or null when it can't be had.
     */
    public Bitmap getBitmap(String url) {
        // A null or empty URL returns null without touching the caches.
        if (!Utils.notNullOrEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // The file name is the URL's hashCode as text, so the same URL always maps to the same
        // file across calls and restarts.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                // The download goes straight into the cache file. If it throws, the catch below
                // deletes the partial file.
                download(url, file);
            }
            bitmap = decodeScaled(file);
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            } else {
                // The bytes were fetched but are not a decodable image; removing the file stops
                // every later call from failing on the same bad file.
                file.delete();
            }
            return bitmap;
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Follows redirects only within the same protocol, as HttpURLConnection does.
        connection.setInstanceFollowRedirects(true);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Runs after both streams are closed, whether the copy succeeded or threw.
            connection.disconnect();
        }
    }

    private Bitmap decodeScaled(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // Non-image or empty files leave the dimensions at -1 or 0.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample size doubles only while both sides stay at least MAX_SIDE_PX. For example,
        // 1200x900 gives 2 (600x450), because at 4 the height would be 225. A 300x2000 image keeps
        // 1.
        while (bounds.outWidth / (sampleSize * 2) >= MAX_SIDE_PX && bounds.outHeight / (sampleSize * 2) >= MAX_SIDE_PX) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // The second pass decodes the real pixels at the chosen sample size.
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
