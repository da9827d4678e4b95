package com.cp.journey.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.cp.journey.R;
import com.cp.journey.activity.MovementDetailsActivity;
import com.cp.journey.util.UiUtils;

/**
 * Represents a click listener that alternates between fullscreen and non-fullscreen views.
 */
final class FullscreenClickListener implements View.OnClickListener {
    /**
     * The active fragment.
     */
    final MovementDetailsFragment fragment;

    /**
     * Creates an instance of the click listener using the provided fragment as the active fragment.
     *
     * @param fragment The active fragment.
     */
    FullscreenClickListener(MovementDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Switches between fullscreen or non-fullscreen view when clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {

        fragment.showControlsTemporarily();

        // Flipped before applyFullscreen so the rebuilt layout and controls use the new state.
        fragment.fullscreen = !fragment.fullscreen;
        MovementDetailsActivity activity = (MovementDetailsActivity) fragment.getActivity();
        boolean enabled = !fragment.fullscreen;

        // Paging is disabled while fullscreen so swipes cannot leave the video; the cast requires
        // the activity to be a MovementDetailsActivity.
        activity.pager.setSwipeEnabled(enabled);

        ImageButton button = (ImageButton) view;
        button.setImageResource(fragment.fullscreen
                ? R.drawable.ic_non_fullscreen_mode
                : R.drawable.ic_fullscreen_mode);

        fragment.applyFullscreen(UiUtils.isLandscape(fragment.getActivity()));
    }
}
