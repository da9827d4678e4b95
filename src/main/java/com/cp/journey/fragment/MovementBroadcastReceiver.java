package com.cp.journey.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cp.journey.R;
import com.cp.journey.util.UiUtils;

/**
 * BroadcastReceiver that hides the video controls on swipe events and stops the playback of hidden fragments on idle events.
 */
final class MovementBroadcastReceiver extends BroadcastReceiver {
    /**
     * The active fragment.
     */
    final MovementDetailsFragment fragment;

    /**
     * Creates an instance of the broadcast receiver using the provided fragment as the active fragment.
     *
     * @param fragment The active fragment.
     */
    MovementBroadcastReceiver(MovementDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stops the playback or hides the video controllers depending on the action (swipe or idle).
     *
     * @param context The context in which the receiver is running.
     * @param intent  The intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // A swipe clears idle, which stops showControlsTemporarily from showing controls, and
        // hides any controls already up.
        if ("swipe_movement".equals(intent.getAction())) {
            fragment.idle = false;
            if (fragment.videoController != null) {
                fragment.videoController.hide(true);
            }
        }

        // Checked on its own, not as an else; one intent matches at most one action.
        if ("idle_movement".equals(intent.getAction())) {

            fragment.idle = true;

            // Only fragments not visible to the user stop playback; the visible one keeps playing.
            if (!fragment.visibleToUser) {
                if (fragment.mediaPlayer != null) {

                    if (fragment.videoController != null) {
                        fragment.videoController.hide(true);
                    }

                    if (fragment.mediaPlayer != null) {

                        // Same teardown as StopVideoRunnable: the player is released and dropped,
                        // the surface removed and fullscreen cleared, so a later play click builds
                        // everything again.
                        fragment.mediaPlayer
                                .stop();

                        fragment.mediaPlayer
                                .release();

                        fragment.mediaPlayer = null;
                        fragment.videoStarted = false;

                        if (fragment.surfaceView != null)
                            fragment.videoFrame
                                    .removeView(fragment.surfaceView);

                        fragment.fullscreen = false;
                    }

                    // Thumbnail and play button are restored only while isAdded() is true.
                    if (fragment.isAdded()) {

                        if (fragment.thumbnailView != null)
                            fragment.thumbnailView
                                    .setVisibility(View.VISIBLE);

                        if (fragment.playButton != null)
                            fragment.playButton
                                    .setVisibility(View.VISIBLE);

                        fragment.findView(R.id.text_loading).setVisibility(View.GONE);

                        fragment.applyFullscreen(UiUtils
                                .isLandscape(fragment.getActivity()));
                    }
                }
            }
        }
    }
}
