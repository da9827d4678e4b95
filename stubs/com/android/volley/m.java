// Stand-in for Volley's NetworkResponse: status and body of a server's answer.
package com.android.volley;

public class m {
    /** HTTP status code. */
    public final int a;
    /** Body bytes (empty when the server sent none). */
    public final byte[] b;

    public m(int status, byte[] body) {
        this.a = status;
        this.b = body;
    }
}
