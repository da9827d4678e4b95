package com.cp.journey.fragment;

import android.view.View;

import com.cp.journey.R;
import com.cp.journey.util.UiUtils;

/**
 * Represents a runnable thread that stops video playback.
 */
final class StopVideoRunnable implements Runnable {
    /**
     * The active fragment.
     */
    final MovementDetailsFragment fragment;

    /**
     * Creates an instance of the runnable thread using the provided fragment as the active fragment.
     *
     * @param fragment The active fragment.
     */
    StopVideoRunnable(MovementDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stops the currently playing media and hides the media controls.
     */
    @Override
    public void run() {

        // Posted 100 ms after onPause(); with no player it only hides controls and resets views.
        if (fragment.videoController != null)
            fragment.videoController.hide(true);

        if (fragment.mediaPlayer != null) {

            // A released player cannot be reused; nulling it and clearing videoStarted lets
            // PlayClickListener start a new load.
            fragment.mediaPlayer.stop();
            fragment.mediaPlayer.release();
            fragment.mediaPlayer = null;
            fragment.videoStarted = false;

            if (fragment.surfaceView != null)
                fragment.videoFrame.removeView(fragment.surfaceView);

            fragment.fullscreen = false;
        }

        // View updates are skipped when isAdded() is false, though the player is released.
        if (fragment.isAdded()) {

            if (fragment.thumbnailView != null) {
                fragment.thumbnailView.setVisibility(View.VISIBLE);
            }

            if (fragment.playButton != null) {
                fragment.playButton.setVisibility(View.VISIBLE);
            }

            fragment.findView(R.id.text_loading).setVisibility(View.GONE);

            fragment.applyFullscreen(UiUtils.isLandscape(fragment.getActivity()));
        }
    }
}
