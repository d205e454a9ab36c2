/*
 * Wraps an LruCache keyed by image URL that Volley's ImageLoader reads and fills.
 */
package com.dranelio.homeserver.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader, bounded by the total bytes of the bitmaps it holds.
 */
public class BitmapCache implements ImageLoader.ImageCache {

    /**
     * 10 MiB, that is 10485760 bytes, matching the byte sizes that sizeOf reports.
     */
    private static final int MAX_BYTES = 10 * 1024 * 1024;

    private LruCache<String, Bitmap> mCache;

    public BitmapCache() {
        mCache = new LruCache<String, Bitmap>(MAX_BYTES) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The size is in bytes: a 100 by 100 ARGB_8888 bitmap has 400-byte rows, so it
                // counts 40000 toward the limit, and the least recently used entries are evicted
                // beyond it.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
