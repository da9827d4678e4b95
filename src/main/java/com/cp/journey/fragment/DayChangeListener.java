/*
 * Called when the calendar moves to another day. It clears the day views, takes the chosen day's
 * value (null when there is no day info), updates the shown date and re-renders the mission.
 */
package com.cp.journey.fragment;

import android.text.format.Time;

import com.cp.journey.calendar.DayChangeCallback;
import com.cp.journey.calendar.DayInfo;

final class DayChangeListener implements DayChangeCallback {

  final MissionDetailsFragment fragment;

  DayChangeListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void onDayChanged(final Time pivotDate, final DayInfo dayInfo) {

    fragment.resetDayViews();
    fragment.selectedValue = (dayInfo != null) ? dayInfo.value : null;
    fragment.updateDate(pivotDate);
    fragment.renderMission();
  }
}
