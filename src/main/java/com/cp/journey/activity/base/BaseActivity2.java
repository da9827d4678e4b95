package com.cp.journey.activity.base;

import android.support.v4.app.h;

/**
 * Base of the screens without the support action bar (connect, sign-in, sign-out); they reach
 * their fragment manager through the field b.
 */
public class BaseActivity2 extends h {
    /**
     * Back first closes a screen opened with BaseFragment.openFragment (the fragment back stack),
     * and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
