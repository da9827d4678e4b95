// Stand-in for the support library's ActionBar: hands on to the activity's platform android.app.ActionBar.
package android.support.v7.a;

import android.app.ActionBar;
import android.view.View;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayShowHomeEnabled. */
    public void a(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /** setDisplayShowCustomEnabled. */
    public void c(boolean showCustom) {
        actionBar.setDisplayShowCustomEnabled(showCustom);
    }

    /** setDisplayShowTitleEnabled. */
    public void d(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    /** setCustomView from a layout. */
    public void a(int layoutResId) {
        actionBar.setCustomView(layoutResId);
    }

    /** The custom view. */
    public View b() {
        return actionBar.getCustomView();
    }

    /** setLogo. */
    public void b(int logoResId) {
        actionBar.setLogo(logoResId);
    }

    /** setNavigationMode (2: tabs). */
    public void d(int mode) {
        actionBar.setNavigationMode(mode);
    }

    /** A new tab. */
    public e d() {
        return new e(actionBar.newTab());
    }

    /** Adds the tab (the first one added is selected). */
    public void a(e tab) {
        actionBar.addTab(tab.tab);
    }

    /** Selects the tab at the position. */
    public void c(int position) {
        actionBar.setSelectedNavigationItem(position);
    }

    /** The selected tab's position. */
    public int a() {
        return actionBar.getSelectedNavigationIndex();
    }

    /** show. */
    public void e() {
        actionBar.show();
    }

    /** hide. */
    public void f() {
        actionBar.hide();
    }
}
