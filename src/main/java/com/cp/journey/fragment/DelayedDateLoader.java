package com.cp.journey.fragment;

final class DelayedDateLoader implements Runnable {

  final MissionDetailsFragment fragment;
  final long timeMillis;

  DelayedDateLoader(MissionDetailsFragment missionDetailsFragment, long timeMillis) {
    fragment = missionDetailsFragment;
    this.timeMillis = timeMillis;
  }

  @Override
  public final void run() {
    // A zero time means there is no date to load. Also skipped once the calculator fragment is
    // gone.
    if ((timeMillis != 0) && (fragment.calculatorFragment != null)) {
      fragment.calculatorFragment.setDay(timeMillis, true, true, null);
    }
  }
}
