package com.cp.journey.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.volley.Response;
import com.cp.journey.R;
import com.cp.journey.model.Mission;

final class MissionLoadListener implements Response.Listener {

  final MissionDetailsFragment fragment;

  MissionLoadListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }

  @Override
  public final void onResponse(Object response) {

    Mission result = (Mission) response;
    // Responses that arrive after the fragment is detached are dropped.
    if ((fragment.activity != null) && fragment.isAdded()) {

      View progress = fragment.activity.findViewById(R.id.progress_bar);
      if (progress != null) {
        progress.setVisibility(View.GONE);
      }
      
      fragment.hideLoading();
      fragment.calendarVisible = true;
      if (result != null) {

        fragment.prepareMissionUpdate();
        fragment.mission = result;
        // A mission that is no longer selected closes the screen, yet the broadcast and render
        // below still run.
        if (!fragment.mission.selected) {
          fragment.activity.finish();
        }
        LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(new Intent("update_mission"));
        fragment.renderMission();

      } else {
        // A null result means the load failed.
        fragment.handleLoadFailure();
      }
    }
  }
}
