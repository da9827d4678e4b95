package com.cp.journey.activity.base;

import android.support.v4.app.h;

/**
 * Base of the screens without the support action bar (connect, sign-in, sign-out); they reach
 * their fragment manager through the field b.
 */
public class BaseActivity2 extends h {
}
