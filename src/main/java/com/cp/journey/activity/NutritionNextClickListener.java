package com.cp.journey.activity;

import android.view.View;

/**
 * MEvent to handle next click
 */
final class NutritionNextClickListener implements View.OnClickListener
{
	final NutritionDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity Nutrition activity
	 */
	NutritionNextClickListener(final NutritionDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		// Stops at the last option. With no meal getCount() is 0 and 0 < -1 fails, so nothing moves.
		if (this.activity.currentPage < this.activity.pagerAdapter.getCount() - 1) 
    	{
			this.activity.currentPage++;
    		this.activity.pager.setCurrentItem(this.activity.currentPage);
    	}
	}
}
