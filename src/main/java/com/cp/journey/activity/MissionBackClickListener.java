/*
 * Click handler that sends a press on the mission screen's back control through the activity's
 * normal back handling, the same as the device back key.
 */
package com.cp.journey.activity;

import android.view.View;

/**
 * MEvent to handle back press
 */
final class MissionBackClickListener implements View.OnClickListener
{
	final MissionDetailsActivity activity;
	
	/**
	 * Constructor
	 */
	MissionBackClickListener(final MissionDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		this.activity.onBackPressed();
	}
}
