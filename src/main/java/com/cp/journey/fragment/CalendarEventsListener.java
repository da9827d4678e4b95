/*
 * Receives the calendar history response: it hides the progress view if one was given, and while
 * the fragment is attached it either stores the history and shows the calendar, animated as
 * requested, or shows a short error toast when the response is null.
 */
package com.cp.journey.fragment;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.cp.journey.model.MissionHistory;

final class CalendarEventsListener implements Response.Listener {

  final MissionDetailsFragment fragment;
  final View progressView;
  final boolean animate;

  CalendarEventsListener(MissionDetailsFragment missionDetailsFragment, View progressView, boolean animate) {
    fragment = missionDetailsFragment;
    this.progressView = progressView;
    this.animate = animate;
  }
  @Override
  public final void onResponse(Object response) {

    MissionHistory history = (MissionHistory) response;
    if (progressView != null) {
      progressView.setVisibility(View.GONE);
    }

    // A response that arrives after the fragment detached only hides the progress view.
    if (fragment.isAdded()) {

      if (history != null) {

        fragment.missionCalendar = history;
        fragment.showCalendar(animate);

      } else {
        Toast.makeText(fragment.activity, "Cannot load calendar events", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
