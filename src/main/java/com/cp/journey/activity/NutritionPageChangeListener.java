/*
 * Keeps the nutrition screen's dot indicators and currentPage in step with the pager. Each
 * selected page lights the dot at the same index and dims the rest, then stores the position so
 * the prev and next buttons step from it. Scroll state changes are ignored.
 */
package com.cp.journey.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cp.journey.R;

/**
 * Listener for changes in nutrition options display pages
 */
final class NutritionPageChangeListener implements ViewPager.OnPageChangeListener
{
	final NutritionDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity Nutrition activity
	 */
	NutritionPageChangeListener(final NutritionDetailsActivity activity)
	{
    	this.activity = activity;
	}
    
    @Override
    public final void onPageSelected(int position) 
    {
    	int i = 0;
    	// indicators holds one view per page, built in setupIndicators, so i and position count
    	// the same pages.
    	for (ImageView imageView : this.activity.indicators)
    	{
    		imageView.setImageResource(i == position ? R.drawable.ic_pagination_indicator_active : R.drawable.ic_pagination_indicator_inactive);
    		i++;
    	}
    	
    	this.activity.currentPage = position;
    }
    
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }
}
