/*
 * Moves the mission pager back one page by lowering missionNo and showing that page; on page 0 the
 * click does nothing, so the index never goes negative.
 */
package com.cp.journey.activity;

import android.view.View;

/**
 * MEvent to handle previous click
 */
final class MissionPrevClickListener implements View.OnClickListener
{
	final MissionDetailsActivity activity;
	
	/**
	 * Constructor
	 */
	MissionPrevClickListener(final MissionDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		if (this.activity.missionNo > 0) 
    	{
			this.activity.missionNo--;
    		this.activity.pager.setCurrentItem(this.activity.missionNo);
    	}
	}
}
