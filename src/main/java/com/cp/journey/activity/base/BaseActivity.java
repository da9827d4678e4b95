package com.cp.journey.activity.base;

import android.support.v7.a.g;

/**
 * Base of the screens with an action bar (home, mission, movement and nutrition details); they
 * reach the bar through the field n.
 */
public class BaseActivity extends g {
}
