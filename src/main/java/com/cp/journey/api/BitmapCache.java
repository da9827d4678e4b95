package com.cp.journey.api;

import android.graphics.Bitmap;
import android.support.v4.d.f;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapCache extends f implements ImageLoader.ImageCache {
    public BitmapCache() {
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    private BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final Bitmap getBitmap(String str) {
        return (Bitmap) super.a((Object) str);
    }

    @Override
    public final void putBitmap(String str, Bitmap bitmap) {
        super.a((Object) str, (Object) bitmap);
    }

    // Entry size in kilobytes.
    @Override
    protected final int b(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
