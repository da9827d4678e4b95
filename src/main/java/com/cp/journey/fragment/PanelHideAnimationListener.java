/*
 * Drives the hide half of the accomplished-panel flip. Each animation start increments
 * accomplishedState, and when an animation ends with the count at 1 the hide panel is removed, the
 * show panel made visible and the root flipped to the front.
 */
package com.cp.journey.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.cp.journey.util.FlipAnimations;

final class PanelHideAnimationListener implements Animation.AnimationListener {

  final MissionDetailsFragment fragment;

  PanelHideAnimationListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {

    if (fragment.accomplishedState == 1) {

      fragment.getPanelHideView().setVisibility(View.GONE);
      fragment.getPanelShowView().setVisibility(View.VISIBLE);
      FlipAnimations.flipToFront(fragment.rootView, fragment.fadeInListener);
    } else {
      // Any other count, such as after a second start, only clears the animation.
      fragment.getPanelHideView().clearAnimation();
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    fragment.accomplishedState++;
  }
}
