package com.cp.journey.activity;

import android.view.View;

/**
 * MEvent to handle next click
 */
final class MissionNextClickListener implements View.OnClickListener
{
	final MissionDetailsActivity activity;
	
	/**
	 * Constructor
	 */
	MissionNextClickListener(final MissionDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		// Stops at the last page. With no missions getCount() is 0 and 0 < -1 fails, so nothing moves.
		if (this.activity.missionNo < this.activity.pagerAdapter.getCount() - 1) 
    	{
			this.activity.missionNo++;
    		this.activity.pager.setCurrentItem(this.activity.missionNo);
    	}
	}
}
