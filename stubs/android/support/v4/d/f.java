// Stand-in for the support library's LruCache: hands on to the platform android.util.LruCache, with the
// entry size from b(value) (1 unless overridden).
package android.support.v4.d;

import android.util.LruCache;

public class f {
    private final LruCache<Object, Object> cache;

    public f(int maxSize) {
        cache = new LruCache<Object, Object>(maxSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                return b(value);
            }
        };
    }

    /** get. */
    public final Object a(Object key) {
        return cache.get(key);
    }

    /** put; returns the value it replaces. */
    public final Object a(Object key, Object value) {
        return cache.put(key, value);
    }

    /** The size of an entry. */
    protected int b(Object value) {
        return 1;
    }
}
