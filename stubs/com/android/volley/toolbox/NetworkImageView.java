// Stand-in for Volley's NetworkImageView: an ImageView that shows the image at a URL through the image loader l.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {
    private String url;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(String url, l loader) {
        this.url = url;
        if (!TextUtils.isEmpty(url)) {
            loader.load(url, this);
        }
    }

    // Shows bitmap if it is the image of the URL last asked for.
    void show(String url, Bitmap bitmap) {
        if (url.equals(this.url)) {
            setImageBitmap(bitmap);
        }
    }
}
