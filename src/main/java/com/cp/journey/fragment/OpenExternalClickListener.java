package com.cp.journey.fragment;

import android.content.Intent;
import android.view.View;

import com.cp.journey.util.CachedFileProvider;

import java.io.File;

/**
 * Represents a click listener that offers to open the cached video in another application.
 */
final class OpenExternalClickListener implements View.OnClickListener {

    /**
     * The error listener.
     */
    final VideoErrorListener errorListener;

    /**
     * Creates an instance of the click listener using the provided error listener to initialize it.
     *
     * @param errorListener The error listener.
     */
    OpenExternalClickListener(VideoErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Shows a chooser to view the cached video file.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The path is built as in VideoLoadTask: the external cache directory plus the last
        // segment of the video URL.
        File mediaStorageDir = errorListener.activity
                .getExternalCacheDir();

        File file = new File(
                mediaStorageDir,
                errorListener.task.fragment.movement.videoUrl
                        .substring(
                                errorListener.task.fragment.movement.videoUrl
                                        .lastIndexOf('/') + 1,
                                errorListener.task.fragment.movement.videoUrl
                                        .length()));

        // Handed on as this app's content URI with read access: the cache is not other apps' to read.
        intent.setDataAndType(CachedFileProvider.uriFor(file), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        errorListener.task.fragment.startActivity(Intent
                .createChooser(intent, ""));
    }
}
