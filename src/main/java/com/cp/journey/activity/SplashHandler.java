/*
 * Receives the splash screen's message and, for code 1, opens the main screen with a cross-fade.
 * It then finishes the splash so back does not return to it. Any other message code is ignored.
 */
package com.cp.journey.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cp.journey.R;

/**
 * Handler for splash activity
 */
final class SplashHandler extends Handler
{
	final SplashActivity activity;
	
	/**
	 * Constructor
	 */
	SplashHandler(final SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// 1 is the value SplashActivity sends as nextMessage.
		if (msg.what == 1)
		{
			Intent intent = MainActivity.createIntent(this.activity);
			this.activity.startActivity(intent);
			this.activity.overridePendingTransition(R.anim.cross_fade_in, R.anim.cross_fade_out);
			this.activity.finish();
		}
	};

}
