/*
 * Forwards a click to the activity's back handling, so the view acts like the system back key.
 */
package com.cp.journey.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

  final MissionDetailsFragment fragment;

  BackClickListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void onClick(final View v) {
    fragment.activity.onBackPressed();
  }
}
