/*
 * Presents the sign-in form, checks the email and password, and posts them to account/sign-in/
 * while a progress dialog is shown. SignInResponseListener then either opens MainActivity or
 * reports bad credentials. A request starts from the sign-in button or from Enter in the password
 * field through SignInKeyListener, and both paths call submitSignIn. Two text links open the
 * password-help and disconnect screens, and stored preferences prefill the email and the address
 * label.
 */
package com.cp.journey.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.api.SignInListener;
import com.cp.journey.dialog.MessageDialogFragment;
import com.cp.journey.util.InputValidator;
import com.cp.journey.util.KeyboardUtils;
import com.cp.journey.util.Prefs;

import java.util.HashMap;

public class SignInFragment extends BaseFragment implements OnClickListener {

    // Private........................................................................................

    private EditText emailField;
    private EditText passwordField;

    /**
     * Package-visible so SignInKeyListener can call it. It reads both fields directly, so
     * onCreateView must have run first. The password is checked only after InputValidator accepts
     * the email, so the password-required message never appears for a rejected email.
     */
    final void submitSignIn() {
        final Editable email = emailField.getText();
        final Editable password = passwordField.getText();
        boolean isValid = InputValidator.validate(activity, email);
        if (isValid) {
            // A null or zero-length password shows the dialog and blocks the request.
            // TextUtils.isEmpty checks only length, so a password of spaces still passes.
            if (password == null || TextUtils.isEmpty(password.toString())) {
                new MessageDialogFragment(activity.getString(R.string.error_PasswordRequired)).show(activity.getFragmentManager(), "invalidPassword");
                isValid = false;
            }
        }
        if (isValid) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(getString(R.string.SigningIn));
            dialog.show();
            String emailValue = email == null ? null : email.toString();
            String passwordValue = password == null ? null : password.toString();
            // The listener holds the dialog so it can dismiss it when the reply arrives.
            SignInResponseListener listener = new SignInResponseListener(this, dialog);
            HashMap params = new HashMap<>();
            params.put("email", emailValue);
            params.put("password", passwordValue);
            // The plain email string and the activity go to SignInListener as well, besides being
            // sent in the parameters.
            ApiClient.executeRequest(new ApiRequestTask(activity, Request.Method.POST, true, "account/sign-in/", params, 1, new SignInListener(listener, emailValue, activity), listener));
        }
    }

    // Public.........................................................................................

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflate(inflater, container, R.layout.fragment_login_sign_in);
        emailField = (EditText) findView(R.id.edit_email);
        passwordField = (EditText) findView(R.id.edit_password);
        // Masks the typed password characters.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        findView(R.id.btn_sign_in).setOnClickListener(this);
        findView(R.id.text_disconnect).setOnClickListener(this);
        findView(R.id.text_forgot_password).setOnClickListener(this);
        // The email is prefilled only when a non-empty value is stored under "email".
        if (!TextUtils.isEmpty(Prefs.getString("email"))) {
            emailField.setText(Prefs.getString("email"));
        }
        passwordField.setOnKeyListener(new SignInKeyListener(this));
        ((TextView) findView(R.id.text_address)).setText(String.format("%s.%s", Prefs.getString("base_address"), "coachingsite.example"));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The keyboard is hidden on every click before the id is checked, so it closes even
            // for a view id that matches no case.
            KeyboardUtils.hideKeyboard(activity);
            switch (v.getId()) {
                case R.id.btn_sign_in:
                    submitSignIn();
                    break;
                case R.id.text_forgot_password:
                    openFragment(PasswordHelpFragment.class);
                    break;
                case R.id.text_disconnect:
                    openFragment(LoginDisconnectFragment.class);
                    break;
            }
        }
    }

}
