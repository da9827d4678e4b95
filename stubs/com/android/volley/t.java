// Stand-in for Volley's Response: a parsed result.
package com.android.volley;

import com.android.volley.toolbox.h;

public class t {
    public final Object a;

    private t(Object result) {
        this.a = result;
    }

    public static t a(Object result, h entry) {
        return new t(result);
    }
}
