// Stand-in for Volley's Response: a parsed result and the cache headers of the answer it came from.
package com.android.volley;

import com.android.volley.toolbox.h;

public class t {
    public final Object a;
    public final h b;

    private t(Object result, h entry) {
        this.a = result;
        this.b = entry;
    }

    public static t a(Object result, h entry) {
        return new t(result, entry);
    }
}
