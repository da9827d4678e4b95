package com.cp.journey.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cp.journey.R;
import com.cp.journey.api.ApiClient;

import java.io.File;
import java.io.IOException;

/**
 * The {@link com.cp.journey.fragment.VideoLoadTask} class is used to load video for movement details.
 */
final class VideoLoadTask extends AsyncTask<Void, Void, File> {
    /**
     * The active fragment.
     */
    final MovementDetailsFragment fragment;
    /**
     * The exercise's video url.
     */
    private String movementUrl;

    /**
     * Creates the task using the provided fragment and video URL.
     *
     * @param fragment    The active fragment.
     * @param movementUrl The exercise's video URL.
     */
    public VideoLoadTask(MovementDetailsFragment fragment, String movementUrl) {
        this.fragment = fragment;
        this.movementUrl = movementUrl;
    }

    /**
     * Attempts to load the file from the device's storage. If the file is already downloaded, it will not be downloaded again. Otherwise, if the video cannot be downloaded, it will
     * be played directly from the web server. If the download is successful, the video will be played from the file without further access to the server.
     */
    private File loadVideoFile() {

        // When no external cache directory is available, the download cache directory is used.
        File mediaStorageDir = fragment.getActivity().getExternalCacheDir();

        if (mediaStorageDir == null) {
            mediaStorageDir = Environment
                    .getDownloadCacheDirectory();
        }

        // The file is named after the last URL segment, e.g. "a/b/c.mp4" gives "c.mp4"; two URLs
        // ending in the same name share one file.
        File file = new File(mediaStorageDir,
                movementUrl.substring(movementUrl.lastIndexOf('/') + 1, movementUrl.length()));

        // An existing file is reused as is, without checking its contents.
        if (!file.exists()) {
            try {
                // A false result or an IOException yields null, and onPostExecute then streams
                // from the URL instead.
                file = ApiClient.downloadFile(movementUrl,
                        mediaStorageDir,
                        movementUrl.substring(movementUrl.lastIndexOf('/') + 1, movementUrl.length())) ? file : null;
            } catch (IOException e) {
                file = null;
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Attempts to load the video and returns its file.
     *
     * @param params Ignored.
     * @return The cached video file, or null if it could not be downloaded.
     */
    @Override
    protected File doInBackground(Void... params) {

        // Runs off the main thread; only the file lookup and download happen here.
        return loadVideoFile();
    }

    /**
     * Sets the appropriate properties on the media player to start the video.
     *
     * @param result The result of the operation computed by {@link android.os.AsyncTask#doInBackground}
     */
    @Override
    protected void onPostExecute(File result) {

        android.app.Activity activity = fragment.getActivity();

        SurfaceHolder holder = fragment.surfaceView.getHolder();

        if (holder != null) {

            // A new player is created for each load and attached to the surface built in
            // onPreExecute.
            fragment.mediaPlayer = new MediaPlayer();

            try {
                fragment.mediaPlayer.setDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                // Plays the cached file when there is one, otherwise the remote URL.
                fragment.mediaPlayer.setDataSource(result != null
                        ? result.getPath() : movementUrl);
                // Preparation is asynchronous; the prepared and error listeners are set right
                // after, on this same thread.
                fragment.mediaPlayer.prepareAsync();

                fragment.mediaPlayer
                        .setOnPreparedListener(new VideoPreparedListener(this));

                fragment.mediaPlayer.setOnErrorListener(new VideoErrorListener(this, activity));
            } catch (IOException e) {
                e.printStackTrace();
                new VideoErrorListener(this, activity).onError(fragment.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Sets the appropriate view settings for the generated surface view.
     */
    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the download, so the loading text appears at once.
        fragment.videoFrame.setBackgroundColor(Color.BLACK);

        TextView loadingTextView;

        if ((loadingTextView = (TextView) fragment
                .findView(R.id.text_loading)) != null) {
            loadingTextView.setVisibility(View.VISIBLE);
            loadingTextView.setText(R.string.Loading);
        }

        // A fresh surface is added for every load; stopping playback removes it again.
        fragment.surfaceView = new SurfaceView(fragment.getActivity());
        // setZOrderOnTop puts the surface window above the fragment's window so the video is drawn
        // over other views.
        fragment.surfaceView.setZOrderOnTop(true);
        fragment.videoFrame.addView(fragment.surfaceView);
        fragment.surfaceView.bringToFront();
        fragment.surfaceView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fragment.surfaceView.setLayoutParams(layoutParams);
        // Taps on the surface toggle the controls; the frame's own listener handles starting
        // playback.
        fragment.surfaceView.setOnClickListener(new SurfaceClickListener(this));

        SurfaceHolder holder = fragment.surfaceView.getHolder();

        if (holder != null) {
            // Before API 11 a SurfaceView used for video needs push buffers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }
}
