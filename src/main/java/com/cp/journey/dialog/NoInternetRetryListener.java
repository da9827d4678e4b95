/*
 * Handles the try-again button. It does nothing while ApiClient reports no network; otherwise it
 * calls retryCallback with an empty pooled Message and dismisses the dialog if it still exists.
 */
package com.cp.journey.dialog;

import android.os.Message;
import android.view.View;

import com.cp.journey.api.ApiClient;

final class NoInternetRetryListener implements View.OnClickListener {
    final NoInternetDialogFragment fragment;
    NoInternetRetryListener(NoInternetDialogFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if(ApiClient.isNetworkAvailable(this.fragment.getActivity())) {
            this.fragment.retryCallback.handleMessage(Message.obtain());
            if(this.fragment.getDialog() != null) {
                this.fragment.getDialog().dismiss();
            }

        }
    }
}
