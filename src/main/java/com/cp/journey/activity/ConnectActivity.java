/*
 * Lets the user type or scan a server short name and start a connection with it. The connect
 * button, or a scan that returns a result, leads to connect(). connect() hides the keyboard, shows
 * a "Connecting" progress dialog and hands the typed text and that dialog to
 * ApiClient.fetchServerConfig through a ConnectResponseListener. The scanner is started with
 * request code 100 and its result comes back in onActivityResult.
 */
package com.cp.journey.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cp.journey.R;
import com.cp.journey.activity.base.BaseActivity;
import com.cp.journey.api.ApiClient;
import com.cp.journey.reader.CaptureActivity;
import com.cp.journey.util.KeyboardUtils;

public class ConnectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * connect() reads this field. onCreate must set it before any click or scan result can arrive.
     */
    private EditText addressInput;

    public static Intent createIntent(final Context context) {
        return new Intent(context, ConnectActivity.class);
    }

    /**
     * Only a null Editable stops the request, so an empty string is still sent. The dialog is
     * passed to the listener and is not kept here.
     */
    final void connect() {
        KeyboardUtils.hideKeyboard(this);

        final Editable text = addressInput.getText();

        if (text != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.Connecting));
            progressDialog.show();
            ApiClient.fetchServerConfig(this, text.toString(), new ConnectResponseListener(this, progressDialog));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 100 is the request code used when launching the scanner; any other result is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            final String scanResult = data.getStringExtra("SCAN_RESULT");
            if (scanResult != null) {
                String shortName = scanResult.replace("https://api-", "");
                shortName = shortName.replace(".apphost.example", "");
                addressInput.setText(shortName);
                connect();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (view != null) {
            // Connect and scan return early. The group and domain cases break out to the shared
            // step below, which focuses the address field and toggles the keyboard. Unknown ids do
            // nothing.
            switch (view.getId()) {
                case R.id.edit_group:
                    break;
                case R.id.btn_connect:
                    connect();
                    return;
                case R.id.edit_domain: {
                    final Editable text = addressInput.getText();

                    // Make sure cursor is in the right position:
                    if (text != null) {
                        addressInput.setSelection(text.length());
                    }
                    break;
                }
                case R.id.btn_scan: {
                    KeyboardUtils.hideKeyboard(this);
                    final Intent scanIntent = new Intent(this, CaptureActivity.class);
                    scanIntent.setAction("com.cp.journey.reader.android.SCAN");
                    scanIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                    startActivityForResult(scanIntent, 100);
                    return;
                }
                default:
                    return;
            }
            addressInput.requestFocus();
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                // With no show flags and HIDE_IMPLICIT_ONLY, this shows a hidden keyboard and
                // hides a shown one only if it was shown implicitly.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);

        addressInput = (EditText) findViewById(R.id.edit);

        final EditText domainInput = (EditText) findViewById(R.id.edit_domain);
        // The domain field only displays the fixed suffix. connect() never reads it, and clicks on
        // it just move its cursor to the end.
        domainInput.setText(".apphost.example");
        domainInput.setOnClickListener(this);

        addressInput.setOnKeyListener(new ConnectEnterKeyListener(this));

        findViewById(R.id.edit_group).setOnClickListener(this);
        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }
}
