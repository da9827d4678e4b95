/*
 * Counts animation starts in accomplishedState in the same way as the hide listener. When the
 * count is exactly 1 at the end, it shows the show panel and flips the root to the front with
 * fadeInListener; otherwise it only clears the panel's animation.
 */
package com.cp.journey.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.cp.journey.util.FlipAnimations;

final class PanelShowAnimationListener implements Animation.AnimationListener {

  final MissionDetailsFragment fragment;

  PanelShowAnimationListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }
  @Override
  public final void onAnimationEnd(final Animation animation) {

    if (fragment.accomplishedState == 1) {

      fragment.getPanelShowView().setVisibility(View.VISIBLE);
      FlipAnimations.flipToFront(fragment.rootView, fragment.fadeInListener);
    } else {
      fragment.getPanelShowView().clearAnimation();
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
