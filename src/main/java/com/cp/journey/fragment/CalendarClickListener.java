/*
 * Switches the screen to the calendar header on click: it clears the selected value, resets panels
 * and day views, re-renders, hides calendarView, shows the calendar header with its title and the
 * today label, and moves the calendar fragment back to the current day.
 */
package com.cp.journey.fragment;

import android.view.View;
import android.widget.TextView;

import com.cp.journey.R;

final class CalendarClickListener implements View.OnClickListener {

  final MissionDetailsFragment fragment;

  CalendarClickListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }
  
  @Override
  public final void onClick(final View v) {

    fragment.selectedValue = null;
    fragment.resetPanels();
    fragment.resetDayViews();
    fragment.renderMission();
    fragment.calendarView.setVisibility(View.GONE);
    fragment.getCalendarHeader().setVisibility(View.VISIBLE);
    fragment.getTodayHeader().setVisibility(View.GONE);
    ((TextView) fragment.getHeaderTitle()).setText(fragment.getLocalizedString(R.string.Calendar));
    fragment.getTodayLabel().setVisibility(View.VISIBLE);
    fragment.todayText.setText(fragment.getLocalizedString(R.string.TODAY));
    // Moves the calendar back to the current day.
    if (fragment.calendarFragment != null) {
      fragment.calendarFragment.setDay(System.currentTimeMillis(), true, true, null);
    }
    // A save that finished while today's view was open is completed here, and the flag is cleared
    // first so onCalendarLoaded runs once for it.
    if (fragment.pendingSave) {

      fragment.pendingSave = false;
      fragment.onCalendarLoaded();
    }

    fragment.showCalendarOnLoad = false;
  }
}
