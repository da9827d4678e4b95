package com.cp.journey.reader;

import android.media.MediaPlayer;

/**
 * When the beep has finished playing, rewind to queue up another one.
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public final void onCompletion(final MediaPlayer player) {
		// Rewinds so the next start plays the whole beep from the beginning.
		player.seekTo(0);
	}
}
