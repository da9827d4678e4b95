/*
 * Handles the positive ConnectionPage button. It calls the fragment's connectionPageCallback, when
 * set, with an empty pooled Message that carries no data, then dismisses the dialog whether or not
 * a callback ran.
 */
package com.cp.journey.dialog;

import android.content.DialogInterface;
import android.os.Message;

final class ConnectionErrorRetryListener implements DialogInterface.OnClickListener {
  final ConnectionErrorDialogFragment fragment;

  ConnectionErrorRetryListener(ConnectionErrorDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if(this.fragment.connectionPageCallback != null) {
      this.fragment.connectionPageCallback.handleMessage(Message.obtain());
    }
    dialog.dismiss();
  }
}
