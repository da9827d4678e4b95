/*
 * Submits a choice answer on click: "1" normally, "0" when negated.
 */
package com.cp.journey.fragment;

import android.view.View;

final class ChoiceClickListener implements View.OnClickListener {

  final MissionDetailsFragment fragment;
  final boolean negated;

  ChoiceClickListener(MissionDetailsFragment missionDetailsFragment, boolean negated) {
    fragment = missionDetailsFragment;
    this.negated = negated;
  }

  @Override
  public final void onClick(final View view) {
    // Removing the listener first stops a second tap from submitting twice.
    view.setOnClickListener(null);
    fragment.submitAnswer(!negated ? "1" : "0");
  }
}
