package com.cp.journey.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash screen that forwards to the main screen
 */
public class SplashActivity extends Activity
{
	/**
	 * This flag is static, so only the first launch in a process waits 2000 ms and later launches
	 * forward at once.
	 */
	private static boolean splashShown = false;
	/**
	 * Must match the what value of 1 that SplashHandler checks.
	 */
	private final int nextMessage = 1;
	@SuppressWarnings("deprecation")
	private final Handler handler = new SplashHandler(this)  ;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (!splashShown)
		{
			handler.sendEmptyMessageDelayed(nextMessage, 2000);
			splashShown = true;
		}
		else 
			handler.sendEmptyMessage(nextMessage);
	}

	@Override
	protected void onDestroy()
	{
		// Left during the delay (back): the main screen is not opened after all.
		handler.removeMessages(nextMessage);
		super.onDestroy();
	}
}
