/*
 * Steps the nutrition option pager back one page by lowering currentPage and showing that page. On
 * page 0 it does nothing, so the index never goes negative.
 */
package com.cp.journey.activity;

import android.view.View;

/**
 * MEvent to handle previous click
 */
final class NutritionPrevClickListener implements View.OnClickListener
{
	final NutritionDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity Nutrition activity
	 */
	NutritionPrevClickListener(final NutritionDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		if (this.activity.currentPage > 0) 
    	{
			this.activity.currentPage--;
    		this.activity.pager.setCurrentItem(this.activity.currentPage);
    	}
	}
}
