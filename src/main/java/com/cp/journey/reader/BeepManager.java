/*
 * Decides from preferences and the ringer mode whether a scan should beep or vibrate, and lazily
 * builds one MediaPlayer loaded with the beep sound. updatePrefs runs once from the constructor
 * and again on each CaptureActivity.onResume. The player is created at most once while beeping is
 * enabled and is then kept for reuse.
 */
package com.cp.journey.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.cp.journey.R;

import java.io.IOException;

final class BeepManager {

	boolean playBeep;
	boolean vibrate;
	MediaPlayer mediaPlayer;
	final Activity activity;

	BeepManager(final Activity activity) {
		this.activity = activity;
		mediaPlayer = null;
		updatePrefs();
	}

	/**
	 * Returns a prepared player for the raw beep resource at 0.1 volume, or null if loading or
	 * preparing throws IOException.
	 */
	private static MediaPlayer buildMediaPlayer(final Context context) {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new BeepCompletionListener());

		final AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			// The descriptor is closed only after setDataSource has taken the data.
			file.close();
			mediaPlayer.setVolume(0.1f, 0.1f);
			mediaPlayer.prepare();
			return mediaPlayer;
		} catch (final IOException ioe) {
			// A null result leaves mediaPlayer null, so the next updatePrefs call tries to build
			// it again.
			return null;
		}
	}

	final void updatePrefs() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		boolean shouldPlayBeep = prefs.getBoolean("preferences_play_beep", true);
		if (shouldPlayBeep) {
			// See if sound settings overrides this
			final AudioManager audioService = (AudioManager) activity.getSystemService(Context
					.AUDIO_SERVICE);
			// Silent and vibrate ringer modes turn the beep off even when the preference is on.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				shouldPlayBeep = false;
			}
		}
		playBeep = shouldPlayBeep;
		vibrate = prefs.getBoolean("preferences_vibrate", false);
		// The player is only built when beeping is on and none exists yet, so repeated calls never
		// replace an existing player.
		if (playBeep && mediaPlayer == null) {
			// Let the volume keys control the music stream the beep plays on.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = buildMediaPlayer(activity);
		}
	}
}
