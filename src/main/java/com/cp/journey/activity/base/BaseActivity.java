/*
 * Back first undoes the last fragment transaction. Only when the back stack is empty does the
 * platform's default Back behaviour run.
 */
package com.cp.journey.activity.base;

import android.app.Activity;

/**
 * Base of the app's screens: platform activities, with the action bar of the app's theme.
 */
public class BaseActivity extends Activity {
    /** Back first pops the fragment back stack, as the support library's activity does. */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
