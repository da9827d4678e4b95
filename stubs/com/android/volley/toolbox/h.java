// Stand-in for Volley's HttpHeaderParser: the queue keeps no cache, so a response has no cache entry.
package com.android.volley.toolbox;

import com.android.volley.m;

public final class h {
    public static h a(m response) {
        return null;
    }
}
