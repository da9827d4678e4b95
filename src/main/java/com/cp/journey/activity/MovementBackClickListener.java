/*
 * Click handler that routes a tap on the movement screen's back control to the activity's normal
 * back handling, the same as pressing the device back key.
 */
package com.cp.journey.activity;

import android.view.View;

/**
 * Event to handle back press
 */
final class MovementBackClickListener implements View.OnClickListener
{
	final MovementDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	MovementBackClickListener(final MovementDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		this.activity.onBackPressed();
	}
}
