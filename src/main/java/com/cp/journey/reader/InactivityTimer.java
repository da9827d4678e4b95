/*
 * The timer is its own Runnable, posted on the main looper. start removes any pending post and
 * posts again, so each call resets the full five minutes, and cancel only removes the post.
 * CaptureActivityHandler calls start after each decoded scan, and PowerStatusReceiver calls start
 * or cancel on each battery broadcast.
 */
package com.cp.journey.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the activity after five minutes without a scan, to save the battery. Running on
 * external power stops the countdown.
 */
final class InactivityTimer implements Runnable {
	/**
	 * 5 * 60 * 1000 ms = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	final Activity activity;
	final BroadcastReceiver batteryReceiver;
	private final Handler handler = new Handler(Looper.getMainLooper());

	InactivityTimer(final Activity activity) {
		this.activity = activity;
		batteryReceiver = new PowerStatusReceiver(this);
	}

	/**
	 * Starts the countdown again from the full delay.
	 */
	final void start() {
		cancel();
		handler.postDelayed(this, INACTIVITY_DELAY_MS);
	}

	final void cancel() {
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		activity.finish();
	}

	/**
	 * Counts down on battery power only: plugged in cancels the timer, unplugged starts it again.
	 */
	private static final class PowerStatusReceiver extends BroadcastReceiver {
		private final InactivityTimer timer;

		PowerStatusReceiver(final InactivityTimer timer) {
			this.timer = timer;
		}

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// EXTRA_PLUGGED is 0 on battery.
				if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0) {
					// A missing extra reads as -1 and lands here too; each such broadcast restarts
					// the full delay.
					timer.start();
				} else {
					timer.cancel();
				}
			}
		}
	}
}
