/*
 * Supplies the movement pager with one MovementDetailsFragment per exercise, built on demand from
 * that exercise. getCount() reports 0 while movements is null, so the pager asks for no pages
 * until data is set.
 */
package com.cp.journey.activity;

import android.os.Bundle;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cp.journey.fragment.MovementDetailsFragment;

/**
 * Pager adapter for movement details display
 */
public final class MovementPagerAdapter extends FragmentPagerAdapter
{
	final MovementDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param fm
	 */
	public MovementPagerAdapter(final MovementDetailsActivity activity, final FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
	
	@Override
	public final Fragment getItem(int position) 
	{
		MovementDetailsFragment detailsFragment = new MovementDetailsFragment();
	    // Only the fragment at the current movementNo gets the autoplay flag, and only when the
	    // activity's autoplay is on; for example, with movementNo 2, page 3 is built with false.
	    Bundle args = MovementDetailsFragment.createArguments(this.activity.movements.exercises.get(position), position == this.activity.movementNo && this.activity.autoplay);
	    detailsFragment.setArguments(args);
	    return detailsFragment;
	}
	
	@Override
	public final int getCount() 
	{
		return this.activity.movements == null ? 0 : this.activity.movements.exercises.size();
	}
}
