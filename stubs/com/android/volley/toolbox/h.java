// Stand-in for Volley's HttpHeaderParser and the cache entry it makes: the cache headers of a response.
package com.android.volley.toolbox;

import com.android.volley.m;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class h {
    /** ETag, or null. */
    public final String a;
    /** Server date in ms (0 when absent). */
    public final long b;
    /** Local time in ms until which the answer is fresh (0: not to be reused). */
    public final long c;

    private h(String etag, long serverDate, long freshUntil) {
        this.a = etag;
        this.b = serverDate;
        this.c = freshUntil;
    }

    public static h a(m response) {
        long now = System.currentTimeMillis();
        long serverDate = date(response.c.get("Date"));
        long freshUntil = 0;
        String cacheControl = response.c.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return new h(response.c.get("ETag"), serverDate, 0);
                } else if (token.startsWith("max-age=")) {
                    try {
                        freshUntil = now + Long.parseLong(token.substring(8)) * 1000;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        } else {
            long expires = date(response.c.get("Expires"));
            if (serverDate > 0 && expires >= serverDate) {
                freshUntil = now + (expires - serverDate);
            }
        }
        return new h(response.c.get("ETag"), serverDate, freshUntil);
    }

    private static long date(String value) {
        if (value == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
