package com.cp.journey.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cp.journey.fragment.MealOptionFragment;
import com.cp.journey.model.MealOption;

/**
 * Pager adapter for meal option details display
 */
public final class NutritionPagerAdapter extends FragmentPagerAdapter
{
	final NutritionDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param fm
	 */
	public NutritionPagerAdapter(final NutritionDetailsActivity activity, final FragmentManager fm) 
	{
		super(fm);
		this.activity = activity;
	}
	
	/**
	 * Reads meal without a null check. getCount() returns 0 for a null meal, so then no position is
	 * requested.
	 */
	@Override
	public final Fragment getItem(int position) 
	{
		Fragment detailsFragment = new MealOptionFragment();
		final MealOption mealOption = this.activity.meal.mealOptions.options.get(position);
		detailsFragment.setArguments(MealOptionFragment.createArguments(mealOption));
		return detailsFragment;
	}
	  
	/**
	 * The count equals the number of meal options, and it is 0 when no meal was passed.
	 */
	@Override
	public final int getCount() 
	{
		return this.activity.meal == null ? 0 : this.activity.meal.mealOptions.options.size();
	}
}
