package com.cp.journey.fragment;

/**
 * Represents a runnable thread that shows the media controls.
 */
final class ShowControlsRunnable implements Runnable {
    /**
     * The prepared listener.
     */
    final VideoPreparedListener task;

    /**
     * Creates an instance of the runnable thread using the provided listener to initialize it.
     *
     * @param task The prepared listener.
     */
    ShowControlsRunnable(VideoPreparedListener task) {
        this.task = task;
    }

    /**
     * Shows the media controls.
     */
    @Override
    public void run() {
        // Runs once onPrepared has returned and applyFullscreen has rebuilt videoController.
        task.task.fragment.showControlsTemporarily();
    }
}
