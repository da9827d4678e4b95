package com.cp.journey.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.t;

import com.cp.journey.fragment.MissionDetailsFragment;
import com.cp.journey.model.Mission;

/**
 * Pager adapter for mission details display
 */
public final class MissionPagerAdapter extends t
{
	final MissionDetailsActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param fm
	 */
	public MissionPagerAdapter(final MissionDetailsActivity activity, final n fm) {
		super(fm);
		this.activity = activity;
	}
	
	/**
	 * Builds a fresh fragment per position with arguments from that mission, so positions must be
	 * below b().
	 */
	@Override
	public final Fragment a(int position) 
	{
		Fragment detailsFragment = new MissionDetailsFragment();
	    detailsFragment.e(MissionDetailsFragment.createArguments((Mission) this.activity.missions.missions.get(position)));
	    return detailsFragment;
	}
	
	/**
	 * Null missions count as zero pages, which keeps the pager empty until the list is set.
	 */
	@Override
	public final int b() {
		return this.activity.missions == null ? 0 : this.activity.missions.missions.size();
	}
}
