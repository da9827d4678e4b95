// Stand-in for the support library's ActionBar.Tab: hands on to a platform android.app.ActionBar.Tab.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.x;
import android.view.View;

public class e {
    final ActionBar.Tab tab;

    e(ActionBar.Tab tab) {
        this.tab = tab;
    }

    /** The tab's position in the action bar. */
    public int a() {
        return tab.getPosition();
    }

    /** Sets the tab's custom view from a layout. */
    public e a(int layoutResId) {
        tab.setCustomView(layoutResId);
        return this;
    }

    /** The tab's custom view. */
    public View e() {
        return tab.getCustomView();
    }

    /** Sets the listener, told (with the transaction) when this tab is selected. */
    public e a(final f listener) {
        tab.setTabListener(new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab selected, FragmentTransaction ft) {
                listener.a(e.this, new x(ft));
            }

            @Override
            public void onTabUnselected(ActionBar.Tab unselected, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab reselected, FragmentTransaction ft) {
            }
        });
        return this;
    }
}
