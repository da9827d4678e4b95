// Part of the stand-in for the support library's ActionBarActivity (g): the type of its field n, the
// access to the activity's platform action bar and options menu.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;

public class ActionBarAccess {
    private final Activity activity;

    ActionBarAccess(Activity activity) {
        this.activity = activity;
    }

    /** The action bar, or null when the window has none. */
    public a b() {
        ActionBar actionBar = activity.getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }

    /** Invalidates the options menu. */
    public void i() {
        activity.invalidateOptionsMenu();
    }
}
