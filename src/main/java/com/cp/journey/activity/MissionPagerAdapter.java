package com.cp.journey.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cp.journey.fragment.MissionDetailsFragment;

/**
 * Pager adapter for mission details display
 */
public final class MissionPagerAdapter extends FragmentPagerAdapter
{
	final MissionDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param fm
	 */
	public MissionPagerAdapter(final MissionDetailsActivity activity, final FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
	
	/**
	 * Builds a fresh fragment per position with arguments from that mission, so positions must be
	 * below getCount().
	 */
	@Override
	public final Fragment getItem(int position) 
	{
		Fragment detailsFragment = new MissionDetailsFragment();
	    detailsFragment.setArguments(MissionDetailsFragment.createArguments(this.activity.missions.missions.get(position)));
	    return detailsFragment;
	}
	
	/**
	 * Null missions count as zero pages, which keeps the pager empty until the list is set.
	 */
	@Override
	public final int getCount() {
		return this.activity.missions == null ? 0 : this.activity.missions.missions.size();
	}
}
