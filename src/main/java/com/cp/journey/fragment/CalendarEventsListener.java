package com.cp.journey.fragment;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.cp.journey.model.MissionHistory;

final class CalendarEventsListener implements Response.Listener {

  final MissionDetailsFragment fragment;
  final View progressView;
  final boolean animate;

  CalendarEventsListener(MissionDetailsFragment missionDetailsFragment, View view, boolean flag) {
    fragment = missionDetailsFragment;
    progressView = view;
    animate = flag;
  }
  @Override
  public final void onResponse(Object response) {

    MissionHistory mHistory = (MissionHistory) response;
    // Hidden even after the fragment is detached, since the view was passed in directly.
    if (progressView != null) {
      progressView.setVisibility(8);
    }

    // Results after detach are dropped. A null history keeps the previous calendar and shows a
    // short toast.
    if (fragment.isAdded()) {

      if (mHistory != null) {

        fragment.missionCalendar = mHistory;
        fragment.showCalendar(animate);

      } else {
        Toast.makeText(fragment.activity, "Cannot load calendar events", 0).show();
      }
    }
  }
}
