package com.elmerio.money.helpers.Files.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.elmerio.money.api.APIService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Images cached in memory and on disk, each under its name, its owner (a user or group id), its
 * kind ("ur" user, "gp" group) and its size ("fp" full profile, "rpr" row profile, ...).
 */
public class ImageLoader {

    private static String key(String name, int ownerId, String kind, String size) {
        return kind + "_" + size + "_" + ownerId + "_" + Integer.toHexString(String.valueOf(name).hashCode());
    }

    private static File file(Context context, String key) {
        File folder = new File(context.getCacheDir(), "images");
        folder.mkdirs();
        return new File(folder, key + ".png");
    }

    /**
     * The cached image, or null when there is none; it may read the disk, so it runs off the main
     * thread.
     */
    public static Bitmap loadCachedBitmap(MemoryCache cache, String name, Context context, int ownerId, String kind, String size) {
        String key = key(name, ownerId, kind, size);
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            File file = file(context, key);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static void store(MemoryCache cache, Bitmap bitmap, Context context, String key) {
        if (bitmap == null) return;
        cache.put(key, bitmap);
        try (OutputStream out = new FileOutputStream(file(context, key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
            // the image stays cached in memory only
        }
    }

    public static void cacheFile(MemoryCache cache, File file, String name, Context context, int ownerId, String kind, String size) {
        store(cache, BitmapFactory.decodeFile(file.getPath()), context, key(name, ownerId, kind, size));
    }

    /**
     * Downloads the image in the background, through the app's client, and caches it.
     */
    public static void downloadAndCacheImage(MemoryCache cache, String url, String name, Context context, int ownerId, String kind, String size) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (Response response = APIService.getInstance(context).client().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful()) {
                    store(cache, BitmapFactory.decodeStream(response.body().byteStream()), context, key(name, ownerId, kind, size));
                }
            } catch (IOException ignored) {
                // not cached: the next show downloads it again
            }
        });
    }

    public static void displayBitmap(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }

    public static void deleteCachedBitmap(String name, Context context, int ownerId, String kind, String size) {
        file(context, key(name, ownerId, kind, size)).delete();
    }

    /** The picture blurred (shrunk and grown back, smoothed); null for none. */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) return null;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
