/*
 * On click, resets the accomplished-panel state, flips the root view to its back side with the
 * fade-out listener, and posts to mission/<userMissionId>/continue/, with trackListener receiving
 * the result.
 */
package com.cp.journey.fragment;

import android.view.View;

import com.android.volley.Request;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.api.MissionDetailListener;
import com.cp.journey.util.FlipAnimations;

final class ContinueClickListener implements View.OnClickListener {

  final MissionDetailsFragment fragment;

  ContinueClickListener(MissionDetailsFragment missionDetailsFragment) {
    fragment = missionDetailsFragment;
  }
  
  @Override
  public final void onClick(final View v) {

    // Zeroing accomplishedState lets the panel animation listeners count from a fresh start; they
    // act only when it reaches 1.
    fragment.accomplishedState = 0;
    fragment.accomplishedShown = false;
    FlipAnimations.flipToBack(fragment.rootView, fragment.fadeOutListener);
    MissionDetailListener missionDetailListener = new MissionDetailListener(fragment.trackListener);
    ApiClient.executeRequest(new ApiRequestTask(fragment.activity, Request.Method.POST, true, String.format("mission/%d/continue/",
        fragment.mission.userMissionId), null, 3, missionDetailListener, fragment.trackListener));
  }
}
