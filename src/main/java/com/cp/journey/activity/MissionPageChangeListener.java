/*
 * Keeps the mission details screen in step with its pager. On each page selection it lights the
 * matching indicator, reconfigures the activity for that mission and records the position in
 * missionNo, which the prev and next buttons read. Any scroll state change hides the soft
 * keyboard.
 */
package com.cp.journey.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cp.journey.util.KeyboardUtils;

/**
 * Listener for changes in mission display pages
 */
final class MissionPageChangeListener implements ViewPager.OnPageChangeListener
{
	final MissionDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity Mission activity
	 */
	MissionPageChangeListener(final MissionDetailsActivity activity)
	{
    	this.activity = activity;
	}
    
    @Override
    public final void onPageSelected(int position) 
    {
    	int i = 0;
    	for (ImageView imageView : this.activity.indicators)
    	{
    		imageView.setImageDrawable(i == position ? this.activity.activeIndicator : this.activity.inactiveIndicator);
    		i++;
    	}
    	
    	// position indexes missions directly, so it must stay below the mission count that the
    	// adapter reports.
    	this.activity.configMission(this.activity.missions.missions.get(position));
    	this.activity.missionNo = position;    	
    }
    
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    	KeyboardUtils.hideKeyboard(this.activity);
    }
}
