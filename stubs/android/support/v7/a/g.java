// Stand-in for the support library's ActionBarActivity: an activity (h) with the platform action bar
// (window feature action bar, e.g. a theme with parent android:Theme.Holo.Light), reached through field n.
package android.support.v7.a;

import android.support.v4.app.h;

public class g extends h {
    /** The action bar access: n.b() the action bar (or null), n.i() invalidates the options menu. */
    public final ActionBarAccess n = new ActionBarAccess(this);
}
