/*
 * Shows a connection-error alert whose two buttons each call one of the Handler.Callback fields,
 * if set, and then dismiss the dialog; releasing the back key finishes the activity. When built
 * through the no-argument constructor, both callbacks are null and the buttons only dismiss.
 */
package com.cp.journey.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;

public final class ConnectionErrorDialogFragment extends android.app.DialogFragment {
  final Handler.Callback tryAgainCallback;
  final Handler.Callback connectionPageCallback;

  @SuppressWarnings("unused")
  public ConnectionErrorDialogFragment() {
    this(null, null);
  }

  public ConnectionErrorDialogFragment(Handler.Callback tryAgainCallback, Handler.Callback connectionPageCallback) {
    this.tryAgainCallback = tryAgainCallback;
    this.connectionPageCallback = connectionPageCallback;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The negative TRY_AGAIN button runs tryAgainCallback; the positive ConnectionPage button runs
    // connectionPageCallback, through ConnectionErrorRetryListener.
    Dialog dialog = new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setNegativeButton(com.cp.journey.R.string.TRY_AGAIN, new ConnectionErrorTryAgainListener(this))
            .setPositiveButton(com.cp.journey.R.string.ConnectionPage, new ConnectionErrorRetryListener(this))
            .setOnKeyListener(new ConnectionErrorBackKeyListener(this))
            .setMessage(com.cp.journey.R.string.TheServerIsNotAvailableAtThisMoment_PleaseTryAgainLater_).create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

}
