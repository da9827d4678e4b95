// Stand-in for Volley's HttpHeaderParser: the queue keeps no cache, so a response has no cache entry.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

public final class HttpHeaderParser {
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Volley builds it from the caching headers.
        return null;
    }
}
