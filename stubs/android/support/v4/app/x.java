// Stand-in for the support library's FragmentTransaction: hands on to a platform
// android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class x {
    final FragmentTransaction transaction;

    public x(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add(containerViewId, fragment, tag). */
    public x a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** remove. */
    public x a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** hide. */
    public x b(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** show. */
    public x c(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    /** commit. */
    public int b() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss. */
    public int c() {
        return transaction.commitAllowingStateLoss();
    }
}
