package com.cp.journey.fragment;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.cp.journey.R;
import com.cp.journey.util.UiUtils;

/**
 * Represents a listener that, after the media player has been prepared, begins playing the video in a loop and displays the media control to the user.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * The video load task.
     */
    final VideoLoadTask task;

    /**
     * Creates an instance of the prepared listener using the provided task to initialize it.
     *
     * @param task The video load task.
     */
    VideoPreparedListener(VideoLoadTask task) {
        this.task = task;
    }

    /**
     * Starts video playback and hides the loading text view.
     *
     * @param player The media player that is now prepared to be played.
     */
    @Override
    public void onPrepared(MediaPlayer player) {

        View loadingTextView;

        if ((loadingTextView = task.fragment
                .findView(R.id.text_loading)) != null) {
            loadingTextView.setVisibility(View.GONE);
        }

        // For example a 1280 by 720 video gives 1.777…; this replaces the 16:9 fallback, and
        // applyFullscreen below resizes the surface with it.
        task.fragment.videoAspectRatio = (double) task.fragment.mediaPlayer
                .getVideoWidth() / (double) task.fragment.mediaPlayer
                .getVideoHeight();
        // Playback loops and starts here without any further user action.
        task.fragment.mediaPlayer.setLooping(true);
        task.fragment.mediaPlayer.start();
        task.fragment.videoPrepared = true;

        task.fragment.applyFullscreen(UiUtils
                .isLandscape(task.fragment.getActivity()));

        // Posted so the controls rebuilt by applyFullscreen are shown after this callback returns.
        new Handler().post(new ShowControlsRunnable(this));
    }
}
