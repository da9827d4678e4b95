// Stand-in for Volley's NetworkImageView: an ImageView that shows the image at a URL through the ImageLoader.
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

    public void setImageUrl(String url, ImageLoader loader) {
        this.url = url;
        // An empty url leaves the current image; Volley clears it to the default image.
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
