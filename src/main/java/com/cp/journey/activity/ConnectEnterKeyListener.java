package com.cp.journey.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter key listener
 */
final class ConnectEnterKeyListener implements View.OnKeyListener 
{
	final ConnectActivity activity;
	
	/**
	 * Constructor
	 */
	ConnectEnterKeyListener(final ConnectActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Reacts only on key-up so that one Enter press calls connect once. Returning false leaves the
	 * event unconsumed for other handling.
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		// If the event is a key-up event on the "enter" button
	    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP) ) 
	    {
	      // Perform action on key press
	    	this.activity.connect();
	    }
	    return false;
	}
}
