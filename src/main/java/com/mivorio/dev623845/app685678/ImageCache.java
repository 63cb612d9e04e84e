/*
 * One shared LruCache holds thumbnails keyed by asset path. On a miss, getDrawable starts the
 * supplied task, which decodes in the background and stores its result with put, so the next
 * request hits.
 */
package com.mivorio.dev623845.app685678;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The process's memory cache of decoded thumbnails, keyed by asset path, sized in kilobytes to an
 * eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // The limit is in kilobytes: a 64 MB heap gives 65536 / 8 = 8192 KB.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Each entry costs its bitmap's size in KB, at least 1, so tiny bitmaps still
                // count toward the limit.
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * The cached drawable for assetPath. On a miss, starts task when there is one and returns null.
     */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null && task != null) {
            // An AsyncTask runs only once, so each miss needs a fresh task.
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
