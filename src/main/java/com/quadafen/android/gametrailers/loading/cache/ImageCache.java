/*
 * Wraps an LruCache keyed by name. Its budget and its entry sizes are both counted in kilobytes,
 * and the least recently used bitmaps are evicted once the total passes the budget.
 */
package com.quadafen.android.gametrailers.loading.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.pritavel.core.caching.Cache;

/**
 * The memory cache of loaded images, sized as a share of the app's memory.
 */
public class ImageCache implements Cache<Bitmap> {

    public static class ImageCacheParams {
        private final String uniqueName;
        private float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /** Share of the app's maximum memory, 0.01 to 0.8. */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8");
            }
            memCacheSizePercent = percent;
        }
    }

    private final LruCache<String, Bitmap> memoryCache;

    ImageCache(ImageCacheParams params) {
        // For example, 64 MB of maximum memory at the default 0.1 gives 6553.6, rounded to a
        // budget of 6554 KB.
        int kilobytes = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
        memoryCache = new LruCache<String, Bitmap>(kilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // A 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39; anything under 1 KB
                // counts as 1, so no entry is free.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    @Override
    public Bitmap get(String name) {
        return memoryCache.get(name);
    }

    /** A failed load (null) is not kept, so it is tried again next time. */
    @Override
    public void put(String name, Bitmap bitmap) {
        // LruCache.put throws on a null key or value, so the check also keeps such a call from
        // throwing.
        if (name != null && bitmap != null) {
            memoryCache.put(name, bitmap);
        }
    }

    @Override
    public boolean hasObject(String name) {
        // get also marks the entry as most recently used, so checking for an entry delays its
        // eviction.
        return memoryCache.get(name) != null;
    }

    @Override
    public void clearCache() {
        memoryCache.evictAll();
    }
}
