package com.elmerio.money.helpers.Files.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images held in memory, by key, up to an eighth of the heap.
 */
public class MemoryCache {
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String key) {
        return bitmaps.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public void clear() {
        bitmaps.evictAll();
    }
}
