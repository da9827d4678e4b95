// Stand-in for the support library's ActionBar.TabListener: told when a tab is selected, with the
// fragment transaction the action bar commits afterwards.
package android.support.v7.a;

import android.support.v4.app.x;

public interface f {
    /** onTabSelected. */
    void a(e tab, x transaction);
}
