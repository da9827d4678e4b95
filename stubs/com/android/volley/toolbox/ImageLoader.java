// Stand-in for Volley's ImageLoader: fetches an image through the RequestQueue, decodes it with BitmapFactory,
// keeps it in the ImageCache and shows it in a NetworkImageView.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Request;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class ImageLoader {
    private final RequestQueue queue;
    private final ImageCache cache;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /** Shows the image of url in view, from the cache or else once fetched; a failed fetch leaves the view as it is. */
    void load(final String url, final NetworkImageView view) {
        // The cache key is the bare url; Volley prefixes the maximum size and the scale type.
        Bitmap cached = cache.getBitmap(url);
        if (cached != null) {
            view.show(url, cached);
            return;
        }
        // Each miss sends its own request; Volley merges requests for the same URL.
        queue.add(new Request(Request.Method.GET, url, null) {
            @Override
            public Response parseNetworkResponse(NetworkResponse response) {
                return Response.success(BitmapFactory.decodeByteArray(response.data, 0, response.data.length), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(Object result) {
                if (result != null) {
                    cache.putBitmap(url, (Bitmap) result);
                    view.show(url, (Bitmap) result);
                }
            }
        });
    }

    // Stand-in for Volley's ImageLoader.ImageCache: the bitmaps the ImageLoader keeps, by URL.
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }
}
