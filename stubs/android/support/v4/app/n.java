// Stand-in for the support library's FragmentManager: hands on to the platform android.app.FragmentManager
// of an activity (h.b) or of a fragment's children (Fragment.g()).
package android.support.v4.app;

import android.app.FragmentManager;

public class n {
    final FragmentManager manager;

    n(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentByTag. */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    /** beginTransaction. */
    public x a() {
        return new x(manager.beginTransaction());
    }

    /** executePendingTransactions. */
    public boolean b() {
        return manager.executePendingTransactions();
    }
}
