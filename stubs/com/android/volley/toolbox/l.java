// Stand-in for Volley's ImageLoader: fetches an image through the queue s, decodes it with BitmapFactory,
// keeps it in the cache q and shows it in a NetworkImageView.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Request;
import com.android.volley.m;
import com.android.volley.s;
import com.android.volley.t;

public class l {
    private final s queue;
    private final q cache;

    public l(s queue, q cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /** Shows the image of url in view, from the cache or else once fetched; a failed fetch leaves the view as it is. */
    void load(final String url, final NetworkImageView view) {
        Bitmap cached = cache.a(url);
        if (cached != null) {
            view.show(url, cached);
            return;
        }
        queue.a(new Request(Request.Method.GET, url, null) {
            @Override
            public t a(m response) {
                return t.a(BitmapFactory.decodeByteArray(response.b, 0, response.b.length), h.a(response));
            }

            @Override
            protected void deliver(Object result) {
                if (result != null) {
                    cache.a(url, (Bitmap) result);
                    view.show(url, (Bitmap) result);
                }
            }
        });
    }
}
