/*
 * Shows a confirmation screen for disconnecting from the current site address. Confirming clears
 * the API session and restarts MainActivity, while cancelling just goes back.
 */
package com.cp.journey.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cp.journey.R;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ApiClient;
import com.cp.journey.util.Prefs;

public class LoginDisconnectFragment extends BaseFragment implements OnClickListener {

    // Public.............................................................................................

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflate(inflater, container, R.layout.fragment_login_disconnect);
        // Both buttons route to this fragment's onClick, which tells them apart by view id. The
        // address label set just after joins the stored base_address preference and a fixed domain
        // with a dot, so a stored value of demo shows as demo.coachingsite.example.
        findView(R.id.btn_cancel).setOnClickListener(this);
        findView(R.id.btn_disconnect).setOnClickListener(this);
        ((TextView) findView(R.id.text_address)).setText(String.format("%s.%s", Prefs.getString("base_address"), "coachingsite.example"));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    activity.onBackPressed();
                    break;
                case R.id.btn_disconnect:
                    // The session is cleared before the new MainActivity is launched, and finish()
                    // then drops the current activity so back does not return here.
                    ApiClient.clearSession();
                    activity.startActivity(MainActivity.createIntent(activity.getApplicationContext()));
                    activity.finish();
                    break;
            }
        }
    }

}
