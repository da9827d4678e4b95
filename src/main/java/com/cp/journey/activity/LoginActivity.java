/*
 * Shows the sign-in screen by hosting a SignInFragment, and closes itself on every resume while
 * ApiClient has no base address.
 */
package com.cp.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.FragmentTransaction;

import com.cp.journey.R;
import com.cp.journey.activity.base.BaseActivity;
import com.cp.journey.api.ApiClient;
import com.cp.journey.login.SignInFragment;

public class LoginActivity extends BaseActivity {
    private SignInFragment fragment;

    public static Intent createIntent(final Context context) {
        final Intent result = new Intent(context, LoginActivity.class);
        return result;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // After recreation the restored fragment is found by its class-name tag. A new one is
        // added only when none exists, so copies do not stack up.
        fragment = (SignInFragment) getFragmentManager().findFragmentByTag(SignInFragment.class.getName());
        if (fragment == null) {
            fragment = new SignInFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, fragment,
                    SignInFragment.class.getName());
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If somehow we got here without connection details, leave.
        if (!ApiClient.hasBaseAddress()) {
            finish();
        }
    }
}
