package com.cp.journey.fragment;

import android.view.View;

/**
 * Represents a click listener that starts video playback on click.
 */
final class PlayClickListener implements View.OnClickListener {
    /**
     * The active fragment.
     */
    final MovementDetailsFragment fragment;

    /**
     * Creates an instance of the click listener using the provided fragment as the active fragment.
     *
     * @param fragment The active fragment.
     */
    PlayClickListener(MovementDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Starts video playback if it is not currently playing when clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Starts a load only when none is pending or playing; videoStarted is set first so further
        // taps during the download do nothing.
        if (!fragment.videoStarted || fragment.mediaPlayer == null) {

            fragment.thumbnailView.setVisibility(View.GONE);
            fragment.playButton.setVisibility(View.GONE);
            fragment.videoStarted = true;

            // Each start makes a new VideoLoadTask, which builds its own surface and player.
            new VideoLoadTask(fragment, fragment.movement.videoUrl)
                    .execute();
        }
    }
}
