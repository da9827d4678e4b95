/*
 * Handles the negative TRY_AGAIN button. It calls the fragment's tryAgainCallback, when set, with
 * an empty pooled Message, then dismisses the dialog even when the callback is null.
 */
package com.cp.journey.dialog;

import android.content.DialogInterface;
import android.os.Message;

final class ConnectionErrorTryAgainListener implements DialogInterface.OnClickListener {
  final ConnectionErrorDialogFragment fragment;

  ConnectionErrorTryAgainListener(ConnectionErrorDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if(this.fragment.tryAgainCallback != null) {
      this.fragment.tryAgainCallback.handleMessage(Message.obtain());
    }
    dialog.dismiss();
  }
}
