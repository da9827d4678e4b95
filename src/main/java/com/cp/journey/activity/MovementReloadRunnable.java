package com.cp.journey.activity;

/**
 * Changes a page to reload it
 */
final class MovementReloadRunnable implements Runnable
{
	final MovementDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	MovementReloadRunnable(final MovementDetailsActivity activity)
	{
    	this.activity = activity;
	}
	
	/**
	 * Moves one page away and back so the current page is selected again; from page 0 it moves to
	 * page 1.
	 */
	@Override
	public final void run() 
	{
		int page = this.activity.movementNo;
		
        this.activity.pager.setCurrentItem(page > 0 ? page - 1 : page + 1);
        this.activity.pager.setCurrentItem(page);
        this.activity.pager.performClick();

	}

}
