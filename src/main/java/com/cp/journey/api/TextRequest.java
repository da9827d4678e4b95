package com.cp.journey.api;

import com.android.volley.m;
import com.android.volley.t;
import com.android.volley.u;
import com.android.volley.v;
import com.android.volley.toolbox.h;
import com.android.volley.toolbox.x;

import java.io.UnsupportedEncodingException;

public class TextRequest extends x {
    private final v listener;
    private final u errorListener;

    public TextRequest(int method, String url, v listener, u errorListener) {
        super(method, url, listener, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public final t a(m response) {
        String str;
        try {
            str = new String(response.b, "UTF-8");
            new StringBuilder().append(response.a).append(": ").append(str);
        } catch (UnsupportedEncodingException e) {
            str = new String(response.b);
        }
        return t.a(str, h.a(response));
    }
}
