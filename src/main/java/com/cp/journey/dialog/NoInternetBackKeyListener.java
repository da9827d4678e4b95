/*
 * On release of the back key, finishes the activity hosting the no-internet dialog. Returning
 * false leaves the key unconsumed, so the dialog still handles it as well.
 */
package com.cp.journey.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NoInternetBackKeyListener implements DialogInterface.OnKeyListener {
    final NoInternetDialogFragment fragment;

    NoInternetBackKeyListener(NoInternetDialogFragment fragment) {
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
