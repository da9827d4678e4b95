package com.cp.journey.fragment;

/**
 * Represents a runnable thread that hides the video controls.
 */
final class HideControlsRunnable implements Runnable {
    /**
     * Stores the active fragment.
     */
    final MovementDetailsFragment fragment;

    /**
     * Create an instance of the runnable thread using the provided fragment as the active fragment.
     *
     * @param fragment      The active fragment.
     */
    HideControlsRunnable(MovementDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hide the video controls if there are any and the fragment is added.
     */
    @Override
    public void run() {
        // Posted by showControlsTemporarily 5 s after its last call; does nothing without controls
        // or when isAdded() is false.
        if (fragment.videoController != null && fragment.isAdded())
            fragment.videoController.hide(false);
    }
}
