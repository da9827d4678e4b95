package com.cp.journey.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.cp.journey.R;

/**
 * Represents a click listener that either plays or pauses the currently selected video.
 */
final class PlayPauseClickListener implements View.OnClickListener {
    /**
     * The active fragment.
     */
    final MovementDetailsFragment fragment;

    /**
     * Creates an instance of the click listener using the provided fragment as the active fragment.
     *
     * @param fragment The active fragment.
     */
    PlayPauseClickListener(MovementDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Plays or pauses the current video when clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {

        // Every tap on the controls restarts the 5 s hide timer.
        fragment.showControlsTemporarily();

        final ImageButton button = (ImageButton) view;

        // The icon shows what the next tap will do: play while paused, pause while playing.
        if (fragment.mediaPlayer.isPlaying()) {
            button.setImageResource(R.drawable.ic_play_video);
            fragment.mediaPlayer.pause();
        } else {
            button.setImageResource(R.drawable.ic_pause_video);
            fragment.mediaPlayer.start();
        }
    }
}
