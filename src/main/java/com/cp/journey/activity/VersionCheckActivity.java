/*
 * Upgrade prompt screen, started with a RequirementStatus in the "upgrade_type" extra. onResume
 * picks the message for a required or a recommended upgrade, and the layout's buttons call
 * remindUpgradePressed and upgradeNowPressed. A required upgrade is left only by clearing the
 * session and returning to the connect screen. A recommended one stores a remind date one day
 * ahead, which MainUpgradeListener compares against.
 */
package com.cp.journey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cp.journey.R;
import com.cp.journey.api.ApiClient;
import com.cp.journey.model.RequirementStatus;
import com.cp.journey.util.Prefs;

import java.util.Calendar;
import java.util.Date;

public class VersionCheckActivity extends Activity 
{
    private RequirementStatus upgradeType;
    private View cancelButton;
    private TextView messageView;

    public static Intent newIntent(Context context, RequirementStatus upgradeType)
    {
        final Intent myIntent = new Intent(context.getApplicationContext(), VersionCheckActivity.class);
        myIntent.putExtra("upgrade_type", upgradeType);
        return myIntent;
    }
    
    /**
     * The empty override means the back key cannot dismiss the prompt.
     */
    @Override
	public void onBackPressed()
    {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature has to be requested before setContentView, or the platform rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_layout);
        this.upgradeType = (RequirementStatus) getIntent().getSerializableExtra("upgrade_type");

        this.cancelButton = findViewById(R.id.btn_cancel);
        this.messageView = (TextView) findViewById(R.id.text1);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        cancelButton.setVisibility(View.VISIBLE);

        if (this.upgradeType == RequirementStatus.required)
        {
            messageView.setText(R.string.update_required);
        }
        else if (this.upgradeType == RequirementStatus.recommended)
        {
            messageView.setText(R.string.update_optional);
        }
    }

    public void remindUpgradePressed(View view)
    {
        // For a required upgrade, the remind button logs the user out and sends them to the
        // connect screen instead of postponing.
        if (this.upgradeType == RequirementStatus.required)
        {
            ApiClient.clearSession();
            VersionCheckActivity.this.startActivity(ConnectActivity.createIntent(getApplicationContext()));
            finish();
            
        } else {
            // The remind date is now plus one calendar day, in milliseconds; for example, pressed
            // at 10:00 it passes at 10:00 the next day. commit() writes it at once, before finish.
            Calendar rightNow = Calendar.getInstance();
            rightNow.add(Calendar.DATE, 1);
            final Date time = rightNow.getTime();
            Prefs.getPrefs().edit().putLong("upgrade_remind_date", time.getTime()).commit();
            this.finish();
        }
    }

    /**
     * Opens the "store_url" preference with a VIEW intent. A missing or empty URL does nothing,
     * and if no activity can be started the exception is caught, so the prompt stays open.
     */
    public void upgradeNowPressed(View view)
    {
        String marketUrl = Prefs.getString("store_url");
        
        if (!TextUtils.isEmpty(marketUrl))
        {
            
            Uri uri = Uri.parse(marketUrl);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
    
            try
            {
                this.startActivity(marketIntent);
            }
            catch (Exception e)
            {
            }
        }
    }
}
