/*
 * On release of the back key, finishes the activity hosting the connection-error dialog. It
 * returns false, so the key is not consumed and the dialog still handles it.
 */
package com.cp.journey.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConnectionErrorBackKeyListener implements DialogInterface.OnKeyListener {
    final ConnectionErrorDialogFragment fragment;

    ConnectionErrorBackKeyListener(ConnectionErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.fragment.getActivity().finish();
        }
        return false;
    }
}
