// Stand-in for the support library's FragmentActivity: a platform android.app.Activity whose field b is
// its fragment manager (the platform getFragmentManager(), the same one for the activity's life).
package android.support.v4.app;

import android.app.Activity;

public class h extends Activity {
    /** The fragment manager; set when the activity is made, so usable from onCreate on. */
    public n b = new n(getFragmentManager());

    /** Back first pops the fragment back stack, as the support library's activity does. */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
