/*
 * Intercepts touches on the popup so that a touch outside the media controls starts a non-forced,
 * animated hide. Returning true consumes that outside touch, while every other touch returns false
 * and passes on unchanged.
 */
package com.cp.journey.media;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

    final MediaControls controls;

    PopupTouchListener(MediaControls controls) {
        this.controls = controls;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
            controls.hide(false);
            return true;
        }
        return false;
    }
}
