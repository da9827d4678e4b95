/*
 * Shows the sign-out screen by hosting a SignOutFragment in the shared fragment container layout.
 */
package com.cp.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.FragmentTransaction;

import com.cp.journey.R;
import com.cp.journey.activity.base.BaseActivity;
import com.cp.journey.login.SignOutFragment;

public class LogoutActivity extends BaseActivity {
    private SignOutFragment fragment;

    public static Intent createIntent(final Context context) {
        final Intent result = new Intent(context, LogoutActivity.class);
        return result;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // The class-name tag lets a recreated activity find the fragment the system restored. A
        // new fragment is added only on first creation.
        fragment = (SignOutFragment) getFragmentManager().findFragmentByTag(SignOutFragment.class.getName());
        if (fragment == null) {
            fragment = new SignOutFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, fragment,
                    SignOutFragment.class.getName());
            ft.commit();
        }
    }
}
