/*
 * Completes the animated hide of MediaControls by dismissing its popup once the slide-out
 * animation ends. Start and repeat events are ignored.
 */
package com.cp.journey.media;

import android.view.animation.Animation;

final class PopupAnimationListener implements Animation.AnimationListener {

    final MediaControls controls;

    PopupAnimationListener(MediaControls controls) {
        this.controls = controls;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (controls.popup != null) {
            controls.popup.dismiss();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
