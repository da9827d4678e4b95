package com.cp.journey.activity;

import android.view.View;

/**
 * Event to handle next click
 */
final class MovementNextClickListener implements View.OnClickListener
{
	final MovementDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	MovementNextClickListener(final MovementDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		// Stops at the last page. With no movements getCount() is 0 and 0 < -1 fails, so nothing moves.
		if (this.activity.movementNo < this.activity.pagerAdapter.getCount() - 1) 
    	{
			this.activity.movementNo++;
    		this.activity.pager.setCurrentItem(this.activity.movementNo);
    	}
	}
}
