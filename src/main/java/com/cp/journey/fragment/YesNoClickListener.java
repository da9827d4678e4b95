/*
 * Submits "1" for the yes button and "0" for the no button. Any other view id submits nothing, and
 * the clicked view then loses its listener so it cannot submit twice.
 */
package com.cp.journey.fragment;

import android.view.View;

import com.cp.journey.R;

final class YesNoClickListener implements View.OnClickListener {

  final MissionDetailsFragment fragment;

  YesNoClickListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void onClick(final View view) {

    if (view != null) {

      if (view.getId() == R.id.btn_yes) {
        fragment.submitAnswer("1");
      } else if (view.getId() == R.id.btn_no) {
        fragment.submitAnswer("0");
      }
      view.setOnClickListener(null);
    }
  }

}
