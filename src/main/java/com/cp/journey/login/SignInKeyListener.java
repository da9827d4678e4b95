/*
 * Lets the Enter key in the password field submit the sign-in form by calling
 * SignInFragment.submitSignIn when the key is released.
 */
package com.cp.journey.login;

import android.view.KeyEvent;
import android.view.View;

final class SignInKeyListener implements View.OnKeyListener {

    final SignInFragment fragment;

    SignInKeyListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Only ACTION_UP submits, so one press sends one request rather than one on key down
            // and another on key up. Returning false leaves the key event to the field's normal
            // handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fragment.submitSignIn();
            }
        }
        return false;
    }

}
