/*
 * Handles the server reply to a connect attempt. It casts the reply to a RequirementStatus, closes
 * the progress dialog, and then either shows an invalid-URL message or opens the main screen. A
 * null status only dismisses the dialog, so the user stays on the connect screen.
 */
package com.cp.journey.activity;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.cp.journey.R;
import com.cp.journey.dialog.MessageDialogFragment;
import com.cp.journey.model.RequirementStatus;

/**
 * Connect response translator
 */
final class ConnectResponseListener implements Response.Listener
{
	final ConnectActivity activity;
	final ProgressDialog dialog;
	
	/**
	 * Constructor
	 */
	ConnectResponseListener(final ConnectActivity activity, final ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onResponse(Object response) 
	{
		final RequirementStatus status = (RequirementStatus) response;
		
		this.dialog.dismiss();		
		
        if (status != null)
        {
        	if (RequirementStatus.server_not_found.equals(status)) 
        	{
        		MessageDialogFragment fragment = new MessageDialogFragment(this.activity.getString(R.string.error_InvalidUrl));
        		fragment.show(this.activity.getFragmentManager(), "invalidUrl");
        	}
        	else
        	{
		        // Finishing after starting MainActivity takes the connect screen off the back
		        // stack, so back from the main screen does not return here.
		        this.activity.startActivity(MainActivity.createIntent(this.activity.getApplicationContext()));
		        this.activity.finish();
        	}
        }
	}
}
