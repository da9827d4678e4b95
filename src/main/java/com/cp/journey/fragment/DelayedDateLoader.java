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
    // A zero time means there is no date to load. Also skipped once the calendar fragment is
    // gone.
    if ((timeMillis != 0) && (fragment.calendarFragment != null)) {
      fragment.calendarFragment.setDay(timeMillis, true, true, null);
    }
  }
}
