package com.cp.journey.fragment;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.cp.journey.R;

/**
 * Represents a listener that notifies the user when there is an error playing video.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    /**
     * The video load task.
     */
    final VideoLoadTask task;
    /**
     * The active activity.
     */
    final android.app.Activity activity;

    /**
     * Creates an instance of the error listener using the provided task and activity to initialize it.
     *
     * @param task     The video load task.
     * @param activity The active activity.
     */
    VideoErrorListener(VideoLoadTask task, android.app.Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    /**
     * An error message is displayed to the user and clicks on the video frame then offer to open the cached video in another application.
     *
     * @param player The media player that experienced the error.
     * @param what   The type of error that has occurred.
     * @param extra  An extra code, specific to the error. Typically implementation dependent.
     * @return Always false, the error is not marked as handled.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        ((TextView) task.fragment.findView(R.id.text_loading))
                .setText(R.string.Sorry_ThisVideoCannotBePlayed__);

        // The loading view is reused to hold the error text.
        task.fragment.findView(R.id.text_loading).setVisibility(View.VISIBLE);

        // Replaces the frame's PlayClickListener and the surface's SurfaceClickListener (the surface
        // covers the frame), so later taps offer the file to another app instead of retrying.
        task.fragment.videoFrame.setOnClickListener(new OpenExternalClickListener(this));
        task.fragment.surfaceView.setOnClickListener(new OpenExternalClickListener(this));
        // Returning false means MediaPlayer also calls its completion listener, if one is set.
        return false;
    }
}
