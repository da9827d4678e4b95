/*
 * Run later to hide the soft keyboard and then move focus to the fragment's input field.
 */
package com.cp.journey.fragment;

import com.cp.journey.util.KeyboardUtils;

final class FocusRunnable implements Runnable {

  final MissionDetailsFragment fragment;

  FocusRunnable(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void run() {

    KeyboardUtils.hideKeyboard(fragment.activity);
    fragment.getInputField().requestFocus();
  }
}
