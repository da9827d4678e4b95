/*
 * Gates both touch paths of a ViewPager with a flag that setSwipeEnabled changes. When the flag is
 * false, touches go to the pages and the pager never starts a swipe.
 */
package com.cp.journey.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by swipe can be switched off (fullscreen video); setCurrentItem still
 * works.
 */
public class ViewPagerWithSwipeControl extends ViewPager {
    private boolean swipeEnabled = true;

    public ViewPagerWithSwipeControl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(final boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // When disabled, the pager never takes a gesture from its page, so the page's own views
        // keep their touches.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Returning false without calling super means no drag is tracked while disabled.
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
