/*
 * Switches the screen to today's view on click: it makes calendarView visible, re-enables
 * scrolling, shows the today header and title, hides the today label and selects the mission's
 * todaysValue.
 */
package com.cp.journey.fragment;

import android.view.View;
import android.widget.TextView;

import com.cp.journey.R;
import com.cp.journey.view.ScrollViewWithScrollControll;

final class TodayClickListener implements View.OnClickListener {

  final MissionDetailsFragment fragment;

  TodayClickListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void onClick(final View v) {

    fragment.scrollToFocus();
    fragment.calendarView.setVisibility(View.VISIBLE);
    ((ScrollViewWithScrollControll) (fragment.rootView)).scrollEnabled = true;
    fragment.getCalendarHeader().setVisibility(View.GONE);
    fragment.getTodayHeader().setVisibility(View.VISIBLE);
    ((TextView) fragment.getHeaderTitle()).setText(fragment.getLocalizedString(R.string.TODAY));
    fragment.getTodayLabel().setVisibility(View.GONE);
    fragment.selectedValue = fragment.mission.todaysValue;
    // With no loaded history, or right after a mission load set calendarVisible, today is
    // refreshed locally and the flag is cleared; otherwise the calendar is fetched again with
    // animation.
    if ((fragment.missionCalendar == null) || fragment.calendarVisible) {

      fragment.calendarVisible = false;
      fragment.refreshToday();
    } else {
      fragment.fetchCalendar(true);
    }
    fragment.showCalendarOnLoad = true;
  }
}
