// Stand-in for Volley's NetworkResponse: status and body of a server's answer.
package com.android.volley;

public class NetworkResponse {
    /** HTTP status code. */
    public final int statusCode;
    /** Body bytes (empty when the server sent none). */
    public final byte[] data;

    /**
     * Volley's NetworkResponse also carries the headers.
     */
    public NetworkResponse(int status, byte[] body) {
        this.statusCode = status;
        this.data = body;
    }
}
