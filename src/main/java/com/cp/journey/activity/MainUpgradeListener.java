/*
 * Handles a version-check reply on the main screen. It hides the progress indicator, then opens
 * VersionCheckActivity when an upgrade is required, or when one is recommended and the stored
 * remind date has passed. A null status only hides progress.
 */
package com.cp.journey.activity;

import com.android.volley.Response;
import com.cp.journey.model.RequirementStatus;
import com.cp.journey.util.Prefs;

import java.util.Date;

/**
 * Upgrade response translator
 */
final class MainUpgradeListener implements Response.Listener
{
	final MainActivity activity;
	
	/**
	 * Constructor
	 */
	MainUpgradeListener(final MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onResponse(Object response) 
	{
		RequirementStatus status = (RequirementStatus) response;
    	
    	MainActivity.hideProgress(this.activity);
    	
        if (status != null)
        {
        	final Date now = new Date();
	    	// A missing "upgrade_remind_date" reads as 0, the epoch, so a recommended upgrade is
	    	// shown at once until VersionCheckActivity stores a later date.
	    	Date remindDate = new Date(Prefs.getPrefs().getLong("upgrade_remind_date", 0));
	    	
	    	boolean upgradeExpired = now.after(remindDate);
	    	
	    	// Check for required upgrade
	    	if ((status == RequirementStatus.recommended && upgradeExpired) || status == RequirementStatus.required)
	    	{
	             this.activity.startActivity(VersionCheckActivity.newIntent(this.activity.getApplicationContext(), status));
	    	}
        }
	}
}
