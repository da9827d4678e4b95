/*
 * Confirms sign-out for the current site address. The sign-out button sends a GET to
 * account/sign-out/, and its reply reaches SignOutResponseListener through LogoutListener. Cancel
 * goes back, and the disconnect link opens LoginDisconnectFragment. Unlike sign-in, this screen
 * shows no progress dialog and sends no parameters.
 */
package com.cp.journey.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.api.LogoutListener;
import com.cp.journey.util.Prefs;

public class SignOutFragment extends BaseFragment implements OnClickListener {

    // Public.........................................................................................

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflate(inflater, container, R.layout.fragment_login_sign_out);
        findView(R.id.btn_cancel).setOnClickListener(this);
        findView(R.id.btn_sign_out).setOnClickListener(this);
        // The address label set next joins the stored base_address and a fixed domain with a dot,
        // the same way the sign-in and disconnect screens do.
        findView(R.id.text_disconnect).setOnClickListener(this);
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
                case R.id.text_disconnect:
                    openFragment(LoginDisconnectFragment.class);
                    break;
                case R.id.btn_sign_out:
                    SignOutResponseListener listener = new SignOutResponseListener(this);
                    // The parameters and the final listener argument are both null, so the only
                    // listener the task receives is the one wrapped in LogoutListener.
                    ApiClient.executeRequest(new ApiRequestTask(activity, Request.Method.GET, true, "account/sign-out/", null, 3, new LogoutListener(listener), null));
                    break;
            }
        }
    }

}
