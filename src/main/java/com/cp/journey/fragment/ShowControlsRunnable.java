package com.cp.journey.fragment;

/**
 * Represents a runnable thread that shows the media controls.
 */
final class ShowControlsRunnable implements Runnable {
    /**
     * The prepared listener.
     */
    final VideoPreparedListener listener;

    /**
     * Creates an instance of the runnable thread using the provided listener to initialize it.
     *
     * @param listener The prepared listener.
     */
    ShowControlsRunnable(VideoPreparedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the media controls.
     */
    @Override
    public void run() {
        // Runs once onPrepared has returned and applyFullscreen has rebuilt videoController.
        listener.task.fragment.showControlsTemporarily();
    }
}
