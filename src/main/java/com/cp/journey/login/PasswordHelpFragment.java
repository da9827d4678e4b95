/*
 * Collects an email address and asks the server for password help. A valid address triggers a POST
 * to account/forgot-password/ while a progress dialog is shown. PasswordHelpResponseListener later
 * swaps the send form for a confirmation view through the static lookups at the bottom of this
 * class. Cancel and return both just go back.
 */
package com.cp.journey.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Request;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.api.SuccessListener;
import com.cp.journey.util.InputValidator;

import java.util.HashMap;

public class PasswordHelpFragment extends BaseFragment implements OnClickListener {

    /**
     * Package-visible so PasswordHelpResponseListener can refocus it and select its text when the
     * server reports the address as not found.
     */
    EditText emailField;

    // Public.........................................................................................

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflate(inflater, container, R.layout.fragment_login_password_help);
        emailField = (EditText) findView(R.id.edit_email);
        findView(R.id.btn_cancel).setOnClickListener(this);
        findView(R.id.btn_send).setOnClickListener(this);
        findView(R.id.btn_return).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                // Cancel and return fall through to the same back navigation.
                case R.id.btn_return:
                    activity.onBackPressed();
                    break;
                case R.id.btn_send:
                    final Editable email = emailField.getText();
                    // Nothing is sent unless InputValidator accepts the email; otherwise the click
                    // ends here with no dialog or request.
                    if (InputValidator.validate(activity, email)) {
                        ProgressDialog dialog = new ProgressDialog(activity);
                        dialog.setMessage(getString(R.string.Sending));
                        dialog.show();
                        String emailValue = email == null ? null : email.toString();
                        // The listener gets the progress dialog to dismiss and the Editable
                        // itself, which it reads only when the response arrives to fill in the
                        // confirmation text.
                        PasswordHelpResponseListener listener = new PasswordHelpResponseListener(this, dialog, email);
                        HashMap params = new HashMap<>();
                        params.put("email", emailValue);
                        // The same listener instance is passed twice, once wrapped in
                        // SuccessListener and once directly as the final argument.
                        ApiClient.executeRequest(new ApiRequestTask(activity, Request.Method.POST, true, "account/forgot-password/", params, 3, new SuccessListener(listener), listener));
                    }
                    break;
            }
        }
    }

    // View lookups used by PasswordHelpResponseListener

    static View sendLayout(PasswordHelpFragment fragment) {
        // These helpers let the response listener, which holds only the fragment, reach the send
        // layout, the done layout and the email label inside this fragment's view.
        return fragment.findView(R.id.layout_send);
    }

    static View doneLayout(PasswordHelpFragment fragment) {
        return fragment.findView(R.id.layout_done);
    }

    static View emailText(PasswordHelpFragment fragment) {
        return fragment.findView(R.id.text_email);
    }

}
