// Stand-in for Volley's ImageLoader.ImageCache: the bitmaps the image loader l keeps, by URL.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

public interface q {
    Bitmap a(String url);

    void a(String url, Bitmap bitmap);
}
