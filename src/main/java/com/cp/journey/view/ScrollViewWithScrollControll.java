/*
 * Gates both touch paths of a ScrollView with one public flag. When it is false, the view neither
 * intercepts nor handles touches, so its children still get them.
 */
package com.cp.journey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose touch scrolling can be switched off through scrollEnabled; scrolling from
 * code (scrollTo) still works.
 */
public class ScrollViewWithScrollControll extends ScrollView {
    public boolean scrollEnabled = true;

    public ScrollViewWithScrollControll(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // When disabled, super is not called and false is returned, so touches pass to the
        // children.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Returning false refuses the gesture, so this view never scrolls from touch while
        // disabled.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
