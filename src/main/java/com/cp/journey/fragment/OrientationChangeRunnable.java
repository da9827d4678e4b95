package com.cp.journey.fragment;

import android.content.res.Configuration;

/**
 * Represents a runnable thread that notifies the active fragment of orientation changes.
 */
final class OrientationChangeRunnable implements Runnable {
    /**
     * The active fragment.
     */
    final MovementDetailsFragment fragment;
    /**
     * The {@link android.content.res.Configuration} to apply.
     */
    final Configuration configuration;

    /**
     * Creates an instance of the runnable thread using the provided {@link android.content.res.Configuration} to apply.
     *
     * @param fragment      The active fragment.
     * @param configuration The configuration to apply.
     */
    OrientationChangeRunnable(MovementDetailsFragment fragment, Configuration configuration) {
        this.fragment = fragment;
        this.configuration = configuration;
    }

    /**
     * Applies fullscreen or non fullscreen depending on the current configuration's orientation.
     */
    @Override
    public void run() {
        // Uses the orientation captured when the change was reported rather than reading it again;
        // landscape hides the text, and a user-chosen fullscreen hides it in either orientation.
        fragment.applyFullscreen(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
