/*
 * Handles the response that follows a saved answer. On success it marks a save as pending,
 * broadcasts update_mission, stores the new history and refetches the calendar without animation.
 * On a null response it lets handleLoadFailure take over or shows an error toast, and either way
 * it then calls onCalendarLoaded.
 */
package com.cp.journey.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Time;
import android.widget.Toast;

import com.android.volley.Response;
import com.cp.journey.model.MissionHistory;

import java.util.Date;

final class CalendarLoadListener implements Response.Listener {

  final MissionDetailsFragment fragment;

  CalendarLoadListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void onResponse(Object response) {

    MissionHistory history = (MissionHistory) response;
    if ((fragment.activity != null) && fragment.isAdded()) {

      if (history != null) {

        fragment.pendingSave = true;
        LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(new Intent("update_mission"));
        fragment.missionCalendar = history;
        fragment.fetchCalendar(false);
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        now.normalize(false);
        // The mission's todaysValue is updated only when the shown date string equals today
        // formatted with the history's date format.
        if (MissionHistory.DATE_FORMAT.format(new Date(now.toMillis(false))).equals(fragment.dateString)) {
          fragment.mission.todaysValue = fragment.selectedValue;
        }

      } else {

        // When handleLoadFailure returns true, the toast and onCalendarLoaded are both skipped.
        if (fragment.handleLoadFailure()) {
          return;
        }
        Toast.makeText(fragment.activity, "Cannot load calendar events", Toast.LENGTH_SHORT).show();
      }

      fragment.onCalendarLoaded();

    } else {
      fragment.hideLoading();
    }
  }
}
