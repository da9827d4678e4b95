package com.cp.journey.fragment;

import android.view.View;

/**
 * Represents a listener that shows or hides the media controllers when the user has clicked on the surface view.
 */
final class SurfaceClickListener implements View.OnClickListener {

    /**
     * The video load task.
     */
    final VideoLoadTask task;

    /**
     * Creates an instance of the click listener using the provided task to initialize it.
     *
     * @param task The video load task.
     */
    SurfaceClickListener(VideoLoadTask task) {
        this.task = task;
    }

    /**
     * If the media controllers were hiding, they will be displayed to the user. If the media controllers were showing, they will be hidden from view.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Taps before the player is prepared are ignored.
        if (task.fragment.videoPrepared) {
            if (task.fragment.videoController.isShowing()) {
                if (task.fragment.videoController != null && task.fragment.videoController.isShowing()) {
                    task.fragment.videoController.hide(false);
                }
                // Hiding cancels the pending 5 s timer; the else branch starts it again.
                task.fragment.handler.removeCallbacks(task.fragment.hideControlsTask);
            } else {
                task.fragment.showControlsTemporarily();
            }
        }
    }
}
