/*
 * Memory LRU cache for Volley's ImageLoader, measured in kilobytes on both sides. The capacity is
 * one eighth of the max heap, so a 65536 KB heap gives 8192 KB.
 */
package com.cp.journey.api;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    public BitmapCache() {
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    private BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final Bitmap getBitmap(String str) {
        return super.get(str);
    }

    @Override
    public final void putBitmap(String str, Bitmap bitmap) {
        super.put(str, bitmap);
    }

    // Entry size in kilobytes.
    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so 40000 / 1024 gives 39 KB;
        // integer division rounds down.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
