// Stand-in for Volley's Cache: only its Entry type, which the queue never makes (it keeps no cache).
package com.android.volley;

public interface Cache {
    /**
     * Volley's Entry carries data, etag and expiry times.
     */
    class Entry {
    }
}
