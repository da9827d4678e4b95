package com.cp.journey.activity;

import android.view.View;

/**
 * MEvent to handle back press
 */
final class NutritionBackClickListener implements View.OnClickListener
{
	final NutritionDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity Nutrition activity
	 */
	NutritionBackClickListener(final NutritionDetailsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Delegates to the activity's back handling, so the action bar icon acts like the back key.
	 */
	@Override
	public final void onClick(View view) 
	{
		this.activity.onBackPressed();
	}
}
