package com.cp.journey.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cp.journey.R;

/**
 * Listener for changes in movement display pages
 */
final class MovementPageChangeListener implements ViewPager.OnPageChangeListener
{
	final MovementDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	MovementPageChangeListener(final MovementDetailsActivity activity)
	{
    	this.activity = activity;
	}
    
    /**
     * Position must index indicators and movements in the same order. movementNo is updated so
     * prev/next step from this page.
     */
    @Override
    public final void onPageSelected(int position) 
    {
    	int i = 0;
    	for (ImageView imageView : this.activity.indicators)
    	{
    		imageView.setImageResource(i == position ? R.drawable.ic_pagination_indicator_active : R.drawable.ic_pagination_indicator_inactive);
    		i++;
    	}
    	
    	MovementDetailsActivity.configTitle(this.activity, this.activity.movements.exercises.get(position));

    	this.activity.movementNo = position;    	
    }
    
    /**
     * ready is true only when the pager is idle. The broadcast action is idle_movement in that case and
     * swipe_movement otherwise.
     */
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    	this.activity.ready = state == ViewPager.SCROLL_STATE_IDLE;
    	LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent(this.activity.ready ? "idle_movement" : "swipe_movement"));
    }
    
}
