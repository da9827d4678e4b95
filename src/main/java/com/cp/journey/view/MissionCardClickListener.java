/*
 * Starts the details activity for one card, identified by a summary and a card index. The shared
 * CardAnimationState flag keeps a second tap from opening a second screen while the first is on
 * its way.
 */
package com.cp.journey.view;

import android.app.Activity;
import android.view.View;

import com.cp.journey.activity.MissionDetailsActivity;
import com.cp.journey.model.MissionSummary;

/**
 * Opens the details pager of a summary at the tapped card's index. Taps while a card is already
 * opening are ignored.
 */
public final class MissionCardClickListener implements View.OnClickListener {
    final Activity activity;
    final MissionSummary summary;
    final int index;

    public MissionCardClickListener(final Activity activity, final MissionSummary summary, final int index) {
        this.activity = activity;
        this.summary = summary;
        this.index = index;
    }

    @Override
    public void onClick(final View view) {
        // The flag is set before the activity starts and stays true until reset from outside this
        // class. A second tap in that time does nothing.
        if (!CardAnimationState.animating) {
            CardAnimationState.animating = true;
            activity.startActivity(MissionDetailsActivity.createIntent(activity, summary, index));
        }
    }
}
