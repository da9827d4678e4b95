// Stand-in for Volley's NetworkResponse: status, body and headers of a server's answer.
package com.android.volley;

import java.util.Map;

public class m {
    /** HTTP status code. */
    public final int a;
    /** Body bytes (empty when the server sent none). */
    public final byte[] b;
    /** Headers, names case-insensitive. */
    public final Map<String, String> c;

    public m(int status, byte[] body, Map<String, String> headers) {
        this.a = status;
        this.b = body;
        this.c = headers;
    }
}
