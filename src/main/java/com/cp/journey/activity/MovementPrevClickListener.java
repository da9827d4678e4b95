/*
 * Steps the movement pager back one page by lowering movementNo and showing that page; on page 0
 * nothing changes. The page change listener then sets movementNo again to the selected position.
 */
package com.cp.journey.activity;

import android.view.View;

/**
 * Event to handle previous click
 */
final class MovementPrevClickListener implements View.OnClickListener
{
	final MovementDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	MovementPrevClickListener(final MovementDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		if (this.activity.movementNo > 0) 
    	{
			this.activity.movementNo--;
    		this.activity.pager.setCurrentItem(this.activity.movementNo);
    	}
	}
}
